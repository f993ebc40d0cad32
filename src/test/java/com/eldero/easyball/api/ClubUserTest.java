/*
 * Exercises the club and user endpoints, with fresh data in each test. It covers membership in
 * several clubs, switching the current club, adding clubs and users, managing roles inside a club,
 * and changing one's own name and password. Refusals arrive as HTTP 200 with application codes
 * between 411 and 430, each tied to one rule, for example 413 for a telephone that is not eleven
 * digits. The private helpers build add-club requests and pull ids out of club lists.
 */
package com.eldero.easyball.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Jobs 3 to 7: a user's clubs, adding clubs and users, club members and the own account.
 */
class ClubUserTest extends ApiTestSupport {

    @Test
    void aMemberSeesAndSwitchesBetweenOnlyTheirClubs() throws Exception {
        String admin = admin();
        String first = newClub(admin);
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        // Creating the second club switches the admin to it, so the next call adds the same member
        // there, this time as club admin.
        String second = newClub(admin);
        assertThat(status(post("/user/addUserToClub").param("telephone", phone).param("role", "ROLE_CLUB_ADMIN"), admin))
                .isEqualTo(200);
        // Makes a club the member never joins; the admin's current club is now this one.
        String stranger = newClub(admin);

        String member = login(phone, phone);
        assertThat(ids(call(get("/user/getClub"), member).getJSONArray("data"))).containsExactlyInAnyOrder(first, second);
        // contains rather than exact, since the admin also holds clubs from earlier tests and
        // runs.
        assertThat(ids(call(get("/user/getClub"), admin).getJSONArray("data"))).contains(first, second, stranger);

        // The member's current club is the first club it was added to.
        assertThat(call(get("/user/getCurrentClub"), member).getJSONObject("data").getString("id")).isEqualTo(first);
        assertThat(status(post("/user/switchRole").param("roleName", "ROLE_USER"), member)).isEqualTo(200);
        assertThat(status(post("/user/switchClub").param("clubId", second), member)).isEqualTo(200);
        assertThat(call(get("/user/getCurrentClub"), member).getJSONObject("data").getString("id")).isEqualTo(second);
        // 411 is for a club id that does not exist, and 412 for a real club the member does not
        // belong to.
        assertThat(status(post("/user/switchClub").param("clubId", "no-such-club"), member)).isEqualTo(411);
        assertThat(status(post("/user/switchClub").param("clubId", stranger), member)).isEqualTo(412);

        // removal is logical: the member loses the club, the row stays with is_enable = 0
        assertThat(status(post("/user/switchClub").param("clubId", first), admin)).isEqualTo(200);
        // deleteUserFromClub acts on the caller's current club, which is why the admin switched
        // back to the first club before this call.
        assertThat(status(delete("/user/deleteUserFromClub").param("telephone", phone), admin)).isEqualTo(200);
        assertThat(ids(call(get("/user/getClub"), member).getJSONArray("data"))).containsExactly(second);
        // 415 is for a telephone that is not a member of the club.
        assertThat(status(delete("/user/deleteUserFromClub").param("telephone", newTelephone()), admin)).isEqualTo(415);
    }

    @Test
    void addClubRefusesTheSameNameInTheSameCity() throws Exception {
        String admin = admin();
        String name = "club-" + newTelephone();
        assertThat(status(addClub(name, "Hangzhou"), admin)).isEqualTo(200);
        // The same name in the same city gives 430; the same name in another city is accepted.
        assertThat(status(addClub(name, "Hangzhou"), admin)).isEqualTo(430);
        assertThat(status(addClub(name, "Suzhou"), admin)).isEqualTo(200);
    }

    @Test
    void addUserTakesElevenDigitsAndJoinsTheAdminsClub() throws Exception {
        String admin = admin();
        String club = newClub(admin);
        // The three values are ten digits, twelve digits, and eleven characters with a letter;
        // each gets 413.
        for (String bad : new String[]{"1380000000", "138000000000", "1380000000a"}) {
            assertThat(status(post("/user/addUser").param("telephone", bad), admin)).isEqualTo(413);
        }
        String phone = newTelephone();
        assertThat(status(post("/user/addUser").param("telephone", phone), admin)).isEqualTo(200);
        String user = login(phone, phone);
        // A user added this way starts as ROLE_USER, with the admin's current club as its current
        // club.
        assertThat(call(get("/user/getCurrentRole"), user).getString("data")).isEqualTo("ROLE_USER");
        assertThat(call(get("/user/getCurrentClub"), user).getJSONObject("data").getString("id")).isEqualTo(club);
    }

    @Test
    void clubAdminsManageMembersWithValidRoles() throws Exception {
        String admin = admin();
        newClub(admin);
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        // 414 is for an unknown role name, and 416 for a telephone already in the club.
        assertThat(status(post("/user/addUserToClub").param("telephone", phone).param("role", "ROLE_X"), admin)).isEqualTo(414);
        assertThat(status(post("/user/addUserToClub").param("telephone", phone).param("role", "ROLE_CLUB_PLAYER"), admin))
                .isEqualTo(416);
        assertThat(status(post("/user/addUserToClub").param("telephone", "123").param("role", "ROLE_CLUB_PLAYER"), admin))
                .isEqualTo(413);

        // 418 is for a role that is not a club role, and 417 for a telephone that is not a member.
        assertThat(status(put("/user/modifyRole").param("telephone", phone).param("role", "ROLE_ADMIN"), admin)).isEqualTo(418);
        assertThat(status(put("/user/modifyRole").param("telephone", newTelephone()).param("role", "ROLE_CLUB_ADMIN"), admin))
                .isEqualTo(417);
        assertThat(status(put("/user/modifyRole").param("telephone", phone).param("role", "ROLE_CLUB_ADMIN"), admin)).isEqualTo(200);

        // the promoted member now manages the club and sees its list with names and telephones
        String clubAdmin = login(phone, phone);
        // The list then holds exactly these two members, so the admin who created the club does
        // not appear in it.
        String other = newTelephone();
        assertThat(status(post("/user/addUserToClub").param("telephone", other).param("role", "ROLE_CLUB_PLAYER"), clubAdmin))
                .isEqualTo(200);
        JSONArray players = call(get("/club/getPlayers"), clubAdmin).getJSONArray("data");
        assertThat(players.stream().map(p -> ((JSONObject) p).getString("telephone"))).containsExactlyInAnyOrder(phone, other);
        assertThat(players.getJSONObject(0).getString("playerName")).isNotEmpty();

        // a member whose row was disabled can be added again
        assertThat(status(delete("/user/deleteUserFromClub").param("telephone", other), clubAdmin)).isEqualTo(200);
        // After removal the user counts as absent: modifyRole gives 417, and adding the user again
        // succeeds instead of giving 416.
        assertThat(status(put("/user/modifyRole").param("telephone", other).param("role", "ROLE_CLUB_ADMIN"), clubAdmin))
                .isEqualTo(417);
        assertThat(status(post("/user/addUserToClub").param("telephone", other).param("role", "ROLE_CLUB_PLAYER"), clubAdmin))
                .isEqualTo(200);
    }

    @Test
    void ownAccountInfoNameAndPassword() throws Exception {
        String admin = admin();
        String club = newClub(admin);
        String phone = newMember(admin, "ROLE_CLUB_PLAYER");
        String user = login(phone, phone);

        assertThat(status(put("/user/modifyUsername").param("newUsername", "Zhang"), user)).isEqualTo(200);
        JSONObject info = call(get("/user/getLoginUserInfo"), user).getJSONObject("data");
        assertThat(info.getString("username")).isEqualTo("Zhang");
        assertThat(info.getString("lastClubId")).isEqualTo(club);
        assertThat(info.getString("lastClubName")).startsWith("club-");
        assertThat(info.getString("clubRole")).isEqualTo("ROLE_CLUB_PLAYER");
        // The admin who created the club holds ROLE_CLUB_ADMIN in it.
        assertThat(call(get("/user/getLoginUserInfo"), admin).getJSONObject("data").getString("clubRole"))
                .isEqualTo("ROLE_CLUB_ADMIN");

        // 419 is for a wrong old password.
        assertThat(status(put("/user/modifyPassword").param("oldPassword", "wrong").param("newPassword", "n"), user))
                .isEqualTo(419);
        assertThat(status(put("/user/modifyPassword").param("oldPassword", phone).param("newPassword", "secret-2"), user))
                .isEqualTo(200);
        // Changing the password ends the current session: the old token gets 401, and a new
        // sign-in with the new password works.
        assertThat(httpStatus(get("/user/getLoginUserInfo"), user)).isEqualTo(401);
        assertThat(httpStatus(get("/user/getLoginUserInfo"), login(phone, "secret-2"))).isEqualTo(200);
    }

    /**
     * Builds the JSON by string concatenation, so the name and city must not contain quotes.
     */
    private static MockHttpServletRequestBuilder addClub(String name, String city) {
        return post("/club/addclub").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"city\":\"" + city + "\"}");
    }

    private static List<String> ids(JSONArray clubs) {
        // Returns the club ids in list order.
        return clubs.stream().map(c -> ((JSONObject) c).getString("id")).collect(Collectors.toList());
    }
}
