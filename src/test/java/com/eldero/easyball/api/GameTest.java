/*
 * Covers the game endpoints end to end: listing events, recording, editing and deleting games,
 * listing a year's games, and the club and player statistics. Every test first creates a club, and
 * the admin's later calls act on the newest club until a switchClub. The member helper creates
 * players with chosen names. Games are then built with the shared game and player helpers and sent
 * as JSON. Results are checked through the JSON status code or the data field, so the expected
 * numbers can be traced straight from the scores and player lines each test sends.
 */
package com.eldero.easyball.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Jobs 8 to 12: events, recording games, the games of a year, club and player statistics.
 */
class GameTest extends ApiTestSupport {

    @Test
    void eventsAreListed() throws Exception {
        String admin = admin();
        newClub(admin);
        // Event ids 1 to 3 exist without being created here, so they are seeded before any test
        // runs.
        JSONArray events = call(get("/event/getEvents"), admin).getJSONArray("data");
        assertThat(events.stream().map(e -> ((JSONObject) e).getString("id"))).contains("1", "2", "3");
    }

    @Test
    void recordEditAndDeleteAGame() throws Exception {
        String admin = admin();
        newClub(admin);
        String a = member(admin, "A");
        String b = member(admin, "B");
        String id = newId(admin);

        // goals may reach our score and assists twice our score
        assertThat(addGame(admin, game(id, 2024, "2024-05-01", 2, 1, player(a, 2, 4, true)))).isEqualTo(200);
        JSONObject stored = games(admin, 2024, true).getJSONObject(0);
        assertThat(stored.getString("id")).isEqualTo(id);
        assertThat(names(stored.getJSONArray("playerList"))).containsExactly("A");

        // The edit replaces the player list and the image list wholesale, so A disappears and only
        // B remains.
        JSONObject edited = game(id, 2024, "2024-05-02", 3, 3, player(b, 1, 0, false));
        edited.put("imagePathList", Arrays.asList("/image/" + id + "/x.png"));
        assertThat(editGame(admin, edited)).isEqualTo(200);
        stored = games(admin, 2024, true).getJSONObject(0);
        assertThat(stored.getLong("ourScore")).isEqualTo(3L);
        assertThat(names(stored.getJSONArray("playerList"))).containsExactly("B");
        assertThat(stored.getJSONArray("imagePathList")).containsExactly("/image/" + id + "/x.png");

        assertThat(status(delete("/game/deleteGame").param("gameId", id), admin)).isEqualTo(200);
        assertThat(games(admin, 2024, true)).isEmpty();
        // Deleting an id that no longer exists gives 456, the same code used for another club's
        // game.
        assertThat(status(delete("/game/deleteGame").param("gameId", id), admin)).isEqualTo(456);
    }

    @Test
    void addAndEditRefuseBadGames() throws Exception {
        String admin = admin();
        String otherClub = newClub(admin);
        String a = member(admin, "A");
        String othersGame = newId(admin);
        assertThat(addGame(admin, game(othersGame, 2024, "2024-05-01", 1, 0, player(a, 1, 0, true)))).isEqualTo(200);

        // The second club becomes current, so the game recorded above belongs to another club from
        // here on.
        newClub(admin);
        String p = member(admin, "P");
        String id = newId(admin);
        assertThat(addGame(admin, game(id, 2024, "2024-05-01", 1, 0, player(p, 1, 0, true)))).isEqualTo(200);

        // Each case pairs an expected code with a spoiler. Its fields are: no id, a year that
        // disagrees with the 2024 date, an unknown player, an unknown event, 2 goals against our
        // score of 1, and 3 assists against the limit of 2 that our score of 1 allows.
        Object[][] cases = {
                {450, (Consumer<JSONObject>) g -> g.remove("id")},
                {451, (Consumer<JSONObject>) g -> g.put("year", 2023)},
                {452, (Consumer<JSONObject>) g -> g.getJSONArray("playerList").getJSONObject(0).put("playerId", "nobody")},
                {453, (Consumer<JSONObject>) g -> g.put("eventId", "no-event")},
                {454, (Consumer<JSONObject>) g -> g.getJSONArray("playerList").getJSONObject(0).put("goal", 2)},
                {455, (Consumer<JSONObject>) g -> g.getJSONArray("playerList").getJSONObject(0).put("assist", 3)},
        };
        for (Object[] c : cases) {
            // A fresh id means the add would succeed except for the one spoiled field.
            JSONObject bad = game(newId(admin), 2024, "2024-06-01", 1, 0,
                    player(p, 1, 0, false));
            @SuppressWarnings("unchecked") Consumer<JSONObject> spoil = (Consumer<JSONObject>) c[1];
            spoil.accept(bad);
            assertThat(addGame(admin, bad)).as("addGame %s", c[0]).isEqualTo(c[0]);
            // The spoiler runs again because the 450 case removed the id that was just put back;
            // for every other case the second run changes nothing.
            bad.put("id", id);
            spoil.accept(bad);
            assertThat(editGame(admin, bad)).as("editGame %s", c[0]).isEqualTo(c[0]);
        }
        // No refused add was stored and no refused edit changed the one valid game.
        assertThat(games(admin, 2024, true)).hasSize(1);

        // another club's game is neither edited nor deleted from here
        JSONObject foreign = game(othersGame, 2024, "2024-05-01", 1, 0, player(p, 1, 0, false));
        // The id exists, but only in the other club, so the edit is refused as if the game were
        // missing.
        assertThat(editGame(admin, foreign)).isEqualTo(456);
        assertThat(status(delete("/game/deleteGame").param("gameId", othersGame), admin)).isEqualTo(456);
        assertThat(status(post("/user/switchClub").param("clubId", otherClub), admin)).isEqualTo(200);
        // Back in the first club, its game is still there after the refused edit and delete.
        assertThat(games(admin, 2024, true)).hasSize(1);
    }

    @Test
    void gamesOfAYearAreOrderedByDateWithPlayersByPinyin() throws Exception {
        String admin = admin();
        newClub(admin);
        String zhang = member(admin, "张三");
        String li = member(admin, "李四");
        String wang = member(admin, "王五");
        String june = newId(admin);
        JSONObject game = game(june, 2024, "2024-06-01", 3, 0, player(zhang, 1, 0, true), player(li, 1, 0, false),
                player(wang, 1, 0, false));
        game.put("imagePathList", Arrays.asList("/image/" + june + "/b.png", "/image/" + june + "/a.png"));
        assertThat(addGame(admin, game)).isEqualTo(200);
        String march = newId(admin);
        // The games are added in June, then March order, so the listing below must sort by date
        // rather than by insertion.
        assertThat(addGame(admin, game(march, 2024, "2024-03-01", 0, 0))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2023, "2023-03-01", 0, 0))).isEqualTo(200);

        JSONArray ascending = games(admin, 2024, true);
        assertThat(ascending.stream().map(g -> ((JSONObject) g).getString("id"))).containsExactly(march, june);
        // Option true lists games by ascending date and false by descending date.
        assertThat(games(admin, 2024, false).stream().map(g -> ((JSONObject) g).getString("id"))).containsExactly(june, march);
        JSONObject played = ascending.getJSONObject(1);
        // The players come back sorted by the pinyin of their names (li, wang, zhang), not in the
        // order they were sent.
        assertThat(names(played.getJSONArray("playerList"))).containsExactly("李四", "王五", "张三");
        // Image paths keep the order they were sent in and are not sorted.
        assertThat(played.getJSONArray("imagePathList")).containsExactly("/image/" + june + "/b.png", "/image/" + june + "/a.png");
        assertThat(played.getString("eventName")).isEqualTo("联赛");
        // Event and team names are filled in from the event id and the club, not taken from the
        // request.
        assertThat(played.getString("ourTeamName")).startsWith("club-");
    }

    @Test
    void clubStatisticsCountTheYearAndKeepTopThreeBoards() throws Exception {
        String admin = admin();
        newClub(admin);
        String a = member(admin, "A");
        String b = member(admin, "B");
        String c = member(admin, "C");
        String d = member(admin, "D");
        // The 2024 games are a 6 to 1 win, a 0 to 0 tie and a 1 to 2 loss, giving 7 goals for and
        // 3 against. The 2023 game is excluded by year.
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-04-01", 6, 1,
                player(a, 3, 0, true), player(b, 2, 1, false), player(c, 1, 0, false), player(d, 0, 2, false)))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-05-01", 0, 0, player(d, 0, 0, false)))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-06-01", 1, 2))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2023, "2023-06-01", 5, 0, player(c, 5, 0, true)))).isEqualTo(200);

        JSONObject stats = call(get("/game/getClubStatistics/2024"), admin).getJSONObject("data");
        assertThat(stats.getLongValue("session")).isEqualTo(3);
        assertThat(stats.getLongValue("win")).isEqualTo(1);
        assertThat(stats.getLongValue("tie")).isEqualTo(1);
        assertThat(stats.getLongValue("lose")).isEqualTo(1);
        assertThat(stats.getLongValue("ourGoal")).isEqualTo(7);
        assertThat(stats.getLongValue("opponentGoal")).isEqualTo(3);
        // Goals rank A 3, B 2, C 1; D scored none and at most three names are kept.
        assertThat(names(stats.getJSONArray("topShooter"))).containsExactly("A", "B", "C");
        // D appears in two games and the others in one each, so D leads this board and only three
        // names are kept.
        assertThat(names(stats.getJSONArray("topPlayer"))).containsExactly("D", "A", "B");
        // Only D (2) and B (1) have assists, so players with none are left off and the board holds
        // just two names.
        assertThat(names(stats.getJSONArray("topAssister"))).containsExactly("D", "B");
        assertThat(stats.getJSONArray("playerList")).hasSize(4);
    }

    @Test
    void playerStatisticsCountOnlyTheYearAndTheCurrentClub() throws Exception {
        String admin = admin();
        String other = newClub(admin);
        String a = member(admin, "A");
        // The telephone is taken from the club's player list so that A can be added to the next
        // club as the same user.
        String phoneOfA = call(get("/club/getPlayers"), admin).getJSONArray("data").getJSONObject(0).getString("telephone");
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-04-01", 2, 0, player(a, 2, 0, true)))).isEqualTo(200);

        String club = newClub(admin);
        assertThat(status(post("/user/addUserToClub").param("telephone", phoneOfA).param("role", "ROLE_CLUB_PLAYER"), admin))
                .isEqualTo(200);
        String stranger = member(admin, "S");
        // In this club A plays a 2 to 1 win (1 goal, 1 assist, MVP), a 1 to 1 tie (1 goal) and a 0
        // to 3 loss. The 2023 game is excluded by year, and A's first-club game by club.
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-04-01", 2, 1, player(a, 1, 1, true)))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-05-01", 1, 1, player(a, 1, 0, false)))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2024, "2024-06-01", 0, 3, player(a, 0, 0, false)))).isEqualTo(200);
        assertThat(addGame(admin, game(newId(admin), 2023, "2023-06-01", 1, 0, player(a, 1, 0, true)))).isEqualTo(200);

        JSONObject stats = call(get("/game/getPlayerStatistics/2024").param("playerId", a), admin).getJSONObject("data");
        assertThat(stats.getString("playerName")).isEqualTo("A");
        assertThat(List.of(stats.getLongValue("appearance"), stats.getLongValue("win"), stats.getLongValue("tie"),
                stats.getLongValue("lose"), stats.getLongValue("goal"), stats.getLongValue("assist"), stats.getLongValue("mvp")))
                .containsExactly(3L, 1L, 1L, 1L, 2L, 1L, 1L);

        assertThat(status(post("/user/switchClub").param("clubId", other), admin)).isEqualTo(200);
        // S belongs only to the second club, so asking for S's statistics from the first club is
        // refused with 457.
        assertThat(status(get("/game/getPlayerStatistics/2024").param("playerId", stranger), admin)).isEqualTo(457);
        assertThat(status(post("/user/switchClub").param("clubId", club), admin)).isEqualTo(200);
    }

    /** Adds a club member with that name to the admin's current club; returns the user id. */
    private String member(String admin, String name) throws Exception {
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        // The new member signs in with the phone number as both arguments, and the rename runs
        // under their own token, so it changes that member's name.
        String token = login(phone, phone);
        assertThat(status(put("/user/modifyUsername").param("newUsername", name), token)).isEqualTo(200);
        return userId(token);
    }

    private int editGame(String token, JSONObject game) throws Exception {
        return status(put("/game/editGame").contentType(MediaType.APPLICATION_JSON).content(game.toJSONString()), token);
    }

    private JSONArray games(String token, int year, boolean option) throws Exception {
        // The year is part of the path, while the sort direction goes in the option parameter.
        return call(get("/game/getGames/" + year).param("option", String.valueOf(option)), token).getJSONArray("data");
    }

    private static List<String> names(JSONArray players) {
        // Reduces a list of player objects to their names so that order can be asserted directly.
        return players.stream().map(p -> ((JSONObject) p).getString("playerName")).collect(Collectors.toList());
    }
}
