/*
 * Checks sign-in and sign-out, refused tokens, role switching and club roles against the running
 * service. Security refusals show as HTTP 401 when no valid authentication exists and 403 when a
 * role check fails. Business refusals arrive as HTTP 200 with an application status such as 410.
 * Captured standard output lets two tests look for lines the service prints.
 */
package com.eldero.easyball.api;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Jobs 1, 2 and 14: sign-in and sign-out, roles, the @ex.hasRole rules and the audit line.
 */
@ExtendWith(OutputCaptureExtension.class)
class AuthTest extends ApiTestSupport {

    @Test
    void signInOpensTheServiceAndSignOutEndsIt(CapturedOutput output) throws Exception {
        String token = admin();
        // The admin must be ROLE_ADMIN when tests start; the role-switch test restores this.
        assertThat(call(get("/user/getCurrentRole"), token).getString("data")).isEqualTo("ROLE_ADMIN");
        assertThat(httpStatus(get("/hello"), token)).isEqualTo(200);
        // With (?m), the pattern matches a whole output line reading exactly "admin".
        assertThat(output.getOut()).containsPattern("(?m)^admin$");

        assertThat(status(post("/user/logout"), token)).isEqualTo(200);
        // Logout removed the Redis entry, so the same still-signed token now gets the 401 entry
        // point.
        assertThat(httpStatus(get("/user/getCurrentRole"), token)).isEqualTo(401);
    }

    @Test
    void badCredentialsAndBadTokensAreRefused() throws Exception {
        // Covers two cases: a known telephone with a wrong password, and an unknown random
        // telephone. perform is used because a failed sign-in may not answer HTTP 200.
        for (String[] credentials : new String[][]{{ADMIN, "wrong-password"}, {newTelephone(), "x"}}) {
            JSONObject body = new JSONObject();
            body.put("telephone", credentials[0]);
            body.put("password", credentials[1]);
            String response = perform(post("/user/login").contentType(MediaType.APPLICATION_JSON)
                    .content(body.toJSONString()), null).getResponse().getContentAsString();
            // Only checks that the body lacks the word "token"; no status is asserted.
            assertThat(response).doesNotContain("token");
        }
        // Both a missing header and a value that parseJWT rejects leave the request anonymous, so
        // both get 401.
        assertThat(httpStatus(get("/user/getRole"), null)).isEqualTo(401);
        assertThat(httpStatus(get("/user/getRole"), "not-a-token")).isEqualTo(401);
    }

    @Test
    void switchRoleTakesOnlyAHeldRoleAndTheNextRequestSeesIt(CapturedOutput output) throws Exception {
        String admin = admin();
        // The order must be exactly ROLE_ADMIN, then ROLE_USER.
        assertThat(call(get("/user/getRole"), admin).getJSONArray("data")).containsExactly("ROLE_ADMIN", "ROLE_USER");
        // finally restores ROLE_ADMIN even when an assertion fails, so later tests signing in as
        // admin still hold it.
        try {
            assertThat(status(post("/user/switchRole").param("roleName", "ROLE_USER"), admin)).isEqualTo(200);
            // The same token now acts as ROLE_USER. Since the filter takes authorities from the
            // Redis entry, the switch must update that entry and not only the database.
            assertThat(call(get("/user/getCurrentRole"), admin).getString("data")).isEqualTo("ROLE_USER");
            // a plain user is no system admin any more
            assertThat(httpStatus(post("/user/addUser").param("telephone", newTelephone()), admin)).isEqualTo(403);
        } finally {
            // Restores the admin role; this runs even if an assertion in the block above failed.
            assertThat(status(post("/user/switchRole").param("roleName", "ROLE_ADMIN"), admin)).isEqualTo(200);
        }
        assertThat(call(get("/user/getCurrentRole"), admin).getString("data")).isEqualTo("ROLE_ADMIN");

        newClub(admin);
        String memberPhone = newMember(admin, "ROLE_CLUB_PLAYER");
        String member = login(memberPhone, memberPhone);
        // A club player asking for a role it does not hold gets application status 410.
        assertThat(status(post("/user/switchRole").param("roleName", "ROLE_ADMIN"), member)).isEqualTo(410);
        // The audit line must name both the user id and the requested path.
        assertThat(output.getOut()).contains("AUDIT: unauthorized attempt - userId=" + userId(member)).contains("path=/user/switchRole");
    }

    @Test
    void clubRolesDecideWhatAMemberMayDo() throws Exception {
        String admin = admin();
        newClub(admin);
        String playerPhone = newMember(admin, "ROLE_CLUB_PLAYER");
        String player = login(playerPhone, playerPhone);
        String clubAdminPhone = newMember(admin, "ROLE_CLUB_ADMIN");
        String clubAdmin = login(clubAdminPhone, clubAdminPhone);

        assertThat(httpStatus(get("/club/getPlayers"), player)).isEqualTo(200);
        // Getting a new game id is refused for a club player but allowed for a club admin.
        assertThat(httpStatus(get("/game/getNewGameId"), player)).isEqualTo(403);
        assertThat(httpStatus(get("/game/getNewGameId"), clubAdmin)).isEqualTo(200);
        assertThat(httpStatus(get("/club/getPlayers"), clubAdmin)).isEqualTo(200);
        // A club admin is still not a system admin, so adding clubs and system users is refused
        // with 403.
        assertThat(httpStatus(post("/club/addclub").contentType(MediaType.APPLICATION_JSON).content("{}"), clubAdmin))
                .isEqualTo(403);
        assertThat(httpStatus(post("/user/addUser").param("telephone", newTelephone()), clubAdmin)).isEqualTo(403);

        // a removed member keeps the club as current club but no longer passes its checks
        assertThat(status(delete("/user/deleteUserFromClub").param("telephone", playerPhone), admin)).isEqualTo(200);
        // The player still uses the token issued before the removal.
        assertThat(httpStatus(get("/club/getPlayers"), player)).isEqualTo(403);
        // Once the membership is gone, the account info reports no club role.
        assertThat(call(get("/user/getLoginUserInfo"), player).getJSONObject("data").getString("clubRole")).isNull();
    }
}
