CREATE TABLE IF NOT EXISTS `user` (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    username VARCHAR(64),
    password VARCHAR(128),
    telephone VARCHAR(11) NOT NULL UNIQUE,
    role_list VARCHAR(255),
    `current_role` VARCHAR(32),
    create_at DATETIME,
    is_enable TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS club (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(64),
    city VARCHAR(64),
    create_at DATETIME
);

CREATE TABLE IF NOT EXISTS club_player (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    club_id VARCHAR(64),
    player_id VARCHAR(64),
    create_at DATETIME,
    role VARCHAR(32),
    is_enable TINYINT(1) DEFAULT 1
);

CREATE TABLE IF NOT EXISTS player_last_club (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    player_id VARCHAR(64),
    last_club_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS event (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS game (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    year BIGINT,
    date DATETIME,
    our_team_id VARCHAR(64),
    opponent_team_name VARCHAR(64),
    our_score BIGINT,
    opponent_score BIGINT,
    event_id VARCHAR(64),
    venue VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS game_player (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    game_id VARCHAR(64),
    club_id VARCHAR(64),
    player_id VARCHAR(64),
    game_date DATETIME,
    is_mvp TINYINT(1),
    goal BIGINT,
    assist BIGINT
);

CREATE TABLE IF NOT EXISTS game_image (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    game_id VARCHAR(64),
    image_path VARCHAR(255),
    create_at DATETIME,
    image_rank BIGINT
);
