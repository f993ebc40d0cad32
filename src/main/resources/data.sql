-- system admin: telephone 10000000000, password 10000000000 (BCrypt)
INSERT IGNORE INTO `user` (id, username, password, telephone, role_list, `current_role`, create_at, is_enable)
VALUES ('1', 'admin', '$2a$10$76.avuCq2b.WxSYiJtym3eRSEJMF1Xta83bq4Fzm/04Z.0H0olF3C', '10000000000',
        '["ROLE_ADMIN","ROLE_USER"]', 'ROLE_ADMIN', NOW(), 1);

INSERT IGNORE INTO player_last_club (id, player_id, last_club_id) VALUES ('1', '1', NULL);

INSERT IGNORE INTO event (id, name) VALUES ('1', '联赛'), ('2', '杯赛'), ('3', '友谊赛');
