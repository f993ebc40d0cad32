/*
 * Exposes login, logout, role and club selection, club membership management and profile changes.
 * Each handler forwards to LoginService or UserService and returns its ResponseResult. Only user
 * creation (ROLE_ADMIN) and membership or role changes (ROLE_CLUB_ADMIN) carry @PreAuthorize; the
 * other handlers have no method-level role check. Membership endpoints identify the target user by
 * telephone number alone.
 */
package com.eldero.easyball.controller;

import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.service.LoginService;
import com.eldero.easyball.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserController {
    @Autowired
    UserService userService;
    @Autowired
    LoginService loginService;

    /**
     * The whole JSON body is bound to a User and handed to LoginService, with no role check on
     * this handler.
     */
    @PostMapping("/user/login")
    public ResponseResult login(@RequestBody User user) {
        return loginService.login(user);
    }

    @PostMapping("/user/logout")
    public ResponseResult logout() {
        return loginService.logout();
    }

    /**
     * Prints the current username and returns an empty body; both casts require the authentication
     * to be a UsernamePasswordAuthenticationToken whose principal is a LoginUser.
     */
    @GetMapping("/hello")
    public void hello() {
        UsernamePasswordAuthenticationToken authenticationToken = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authenticationToken.getPrincipal();
        loginUser.getUser().getId();
        System.out.println(loginUser.getUser().getUsername());
    }

    /**
     * The role name is forwarded exactly as sent; this class does not compare it against the roles
     * getRole returns.
     */
    @PostMapping("/user/switchRole")
    public ResponseResult switchRole(@RequestParam String roleName) {
        return userService.switchRole(roleName);
    }

    @GetMapping("/user/getRole")
    public ResponseResult getRole() {
        return userService.getRole();
    }

    @GetMapping("/user/getCurrentRole")
    public ResponseResult getCurrentRole() {
        return userService.getCurrentRole();
    }

    /**
     * The club id is forwarded exactly as sent, with no check in this class that the user belongs
     * to it.
     */
    @PostMapping("/user/switchClub")
    public ResponseResult switchClub(@RequestParam String clubId) {
        return userService.switchClub(clubId);
    }

    @GetMapping("/user/getClub")
    public ResponseResult getClub() {
        return userService.getClub();
    }

    @GetMapping("/user/getCurrentClub")
    public ResponseResult getCurrentClub() {
        return userService.getCurrentClub();
    }

    /**
     * Only ROLE_ADMIN may create a user, and the telephone number is the only value the request
     * supplies.
     */
    @PostMapping("/user/addUser")
    @PreAuthorize("@ex.hasRole('ROLE_ADMIN')")
    public ResponseResult addUser(@RequestParam String telephone) {
        return userService.addUser(telephone);
    }

    /**
     * role is a free string passed on unchanged; any check that it names a real role happens
     * outside this class.
     */
    @PostMapping("/user/addUserToClub")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult addUserToClub(@RequestParam String telephone, @RequestParam String role) {
        return userService.addUserToClub(telephone, role);
    }

    @DeleteMapping("/user/deleteUserFromClub")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult deleteUserFromClub(@RequestParam String telephone) {
        return userService.deleteUserFromClub(telephone);
    }

    /**
     * Changes the role of the user with this telephone number; as with adding, the role string is
     * not validated here.
     */
    @PutMapping("/user/modifyRole")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult modifyRole(@RequestParam String telephone, @RequestParam String role) {
        return userService.modifyRole(telephone, role);
    }

    /**
     * Both passwords arrive as request parameters rather than in a body, and no user id is sent,
     * so the request does not choose whose password changes.
     */
    @PutMapping("/user/modifyPassword")
    public ResponseResult modifyPassword(@RequestParam String oldPassword, @RequestParam String newPassword) {
        return userService.modifyPassword(oldPassword, newPassword);
    }


    /**
     * Like the password change, no user id is sent, so the request does not choose whose name
     * changes.
     */
    @PutMapping("/user/modifyUsername")
    public ResponseResult modifyUsername(@RequestParam String newUsername) {
        return userService.modifyUsername(newUsername);
    }


    @GetMapping("/user/getLoginUserInfo")
    public ResponseResult getLoginUserInfo() {
        return userService.getLoginUserInfo();
    }
}
