/*
 * Base class for the API tests. Its helpers build MockMvc requests, add the token header, sign in,
 * and create clubs, members and game bodies. Responses are parsed with fastjson so tests can read
 * the ResponseResult status, which is separate from the HTTP status. The data helpers depend on
 * order: newClub switches the admin's current club, and newMember then adds to that club.
 */
package com.eldero.easyball.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Calls the service as a client does, signed in through /user/login, against the real MariaDB
 * and Redis. Each test makes its own clubs and users, so runs can repeat on the same database.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTestSupport {
    /**
     * The admin's telephone, also used as its password by admin(). This account must already exist
     * in the database.
     */
    static final String ADMIN = "10000000000";

    @Autowired
    MockMvc mvc;

    MvcResult perform(MockHttpServletRequestBuilder request, String token) throws Exception {
        if (token != null) {
            // The header name must match the one JwtAuthenticationTokenFilter reads.
            request.header("token", token);
        }
        // No expectations are attached, so 401 and 403 answers come back as results instead of
        // failing here.
        return mvc.perform(request).andReturn();
    }

    /** Performs a request that must answer HTTP 200 and returns its ResponseResult body. */
    JSONObject call(MockHttpServletRequestBuilder request, String token) throws Exception {
        MvcResult result = perform(request, token);
        // Security refusals have no JSON body and fail this assertion, so tests check those
        // through httpStatus instead.
        assertThat(result.getResponse().getStatus()).isEqualTo(200);
        return JSON.parseObject(result.getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    int status(MockHttpServletRequestBuilder request, String token) throws Exception {
        // Returns the application status, for example 410 for a refusal that still has HTTP status
        // 200.
        return call(request, token).getIntValue("status");
    }

    int httpStatus(MockHttpServletRequestBuilder request, String token) throws Exception {
        return perform(request, token).getResponse().getStatus();
    }

    String login(String telephone, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("telephone", telephone);
        body.put("password", password);
        // Reads data.token from the map that LoginServiceImpl returns.
        return call(post("/user/login").contentType(MediaType.APPLICATION_JSON).content(body.toJSONString()), null)
                .getJSONObject("data").getString("token");
    }

    String admin() throws Exception {
        return login(ADMIN, ADMIN);
    }

    static String newTelephone() {
        // nextInt(900000000) gives 0 to 899999999, which becomes 100000000 to 999999999 after the
        // addition, always nine digits. The result is an 11-digit number such as 13100000000.
        return "13" + (100000000 + ThreadLocalRandom.current().nextInt(900000000));
    }

    /** Adds a club with a fresh name and makes it the admin's current club; returns its id. */
    String newClub(String admin) throws Exception {
        // The random digits keep the name unique, because addclub refuses the same name in the
        // same city.
        String name = "club-" + newTelephone();
        call(post("/club/addclub").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"city\":\"Hangzhou\"}"), admin);
        JSONArray clubs = call(get("/user/getClub"), admin).getJSONArray("data");
        // Finds the new club's id by its unique name in the admin's club list; orElseThrow fails
        // the test if the club is missing.
        String clubId = clubs.stream().map(c -> (JSONObject) c).filter(c -> name.equals(c.getString("name")))
                .findFirst().orElseThrow().getString("id");
        // Switching makes the following newMember and club calls act on this club.
        assertThat(status(post("/user/switchClub").param("clubId", clubId), admin)).isEqualTo(200);
        return clubId;
    }

    /** Adds a new user with that club role to the admin's current club; returns the telephone. */
    String newMember(String admin, String role) throws Exception {
        // A new member signs in with its telephone as the password, which is why tests call
        // login(phone, phone).
        String telephone = newTelephone();
        assertThat(status(post("/user/addUserToClub").param("telephone", telephone).param("role", role), admin))
                .isEqualTo(200);
        return telephone;
    }

    String userId(String token) throws Exception {
        // The signed-in user's id, taken from the account info.
        return call(get("/user/getLoginUserInfo"), token).getJSONObject("data").getString("id");
    }

    String newId(String admin) throws Exception {
        // Asks the server for a fresh game id; a club player gets 403 on this path, while a club
        // admin is let through.
        return call(get("/game/getNewGameId"), admin).getString("data");
    }

    int addGame(String token, JSONObject game) throws Exception {
        return status(post("/game/addGame").contentType(MediaType.APPLICATION_JSON).content(game.toJSONString()), token);
    }

    /**
     * Builds a game body. JSONObject(true) keeps keys in insertion order, and a day "2024-05-01"
     * becomes "2024-05-01T12:00:00.000+00:00", noon UTC.
     */
    static JSONObject game(String id, int year, String day, int ourScore, int opponentScore, JSONObject... players) {
        JSONObject game = new JSONObject(true);
        game.put("id", id);
        game.put("year", year);
        game.put("date", day + "T12:00:00.000+00:00");
        game.put("opponentTeamName", "Opponent");
        game.put("ourScore", ourScore);
        game.put("opponentScore", opponentScore);
        game.put("eventId", "1");
        game.put("venue", "Field");
        // The cast makes Arrays.asList treat each player as one element of a List<Object>.
        game.put("playerList", new JSONArray(Arrays.asList((Object[]) players)));
        game.put("imagePathList", new JSONArray());
        return game;
    }

    /**
     * One player's line in a game, with the MVP flag under the key isMVP.
     */
    static JSONObject player(String playerId, int goal, int assist, boolean mvp) {
        JSONObject player = new JSONObject();
        player.put("playerId", playerId);
        player.put("goal", goal);
        player.put("assist", assist);
        player.put("isMVP", mvp);
        return player;
    }
}
