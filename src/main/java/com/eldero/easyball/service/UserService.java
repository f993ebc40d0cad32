/*
 * Operations on the current user's account and club membership. It covers switching and reading
 * the role and club, and managing club members by telephone number. It also covers changing the
 * password or username and reading the logged-in user's details, each result wrapped in a
 * ResponseResult.
 */
package com.eldero.easyball.service;

import com.eldero.easyball.pojo.ResponseResult;

public interface UserService {
    ResponseResult switchRole(String roleName);

    ResponseResult getRole();

    ResponseResult getCurrentRole();

    ResponseResult switchClub(String clubId);

    ResponseResult getClub();

    ResponseResult getCurrentClub();

    ResponseResult addUser(String telephone);

    ResponseResult addUserToClub(String telephone, String role);

    ResponseResult deleteUserFromClub(String telephone);

    ResponseResult modifyRole(String telephone, String role);

    ResponseResult modifyPassword(String oldPassword, String newPassword);

    ResponseResult modifyUsername(String newUsername);

    ResponseResult getLoginUserInfo();
}
