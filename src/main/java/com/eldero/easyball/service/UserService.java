package com.eldero.easyball.service;

import com.eldero.easyball.pojo.ResponseResult;

/**
 * User, role and club management; role and club switches change the user's current selection.
 */
public interface UserService {
    ResponseResult switchRole(String roleId);

    ResponseResult getRole();

    ResponseResult getCurrentRole();

    ResponseResult switchClub(String roleId);

    ResponseResult getClub();

    ResponseResult getCurrentClub();

    ResponseResult addUser(String roleId);

    ResponseResult addUserToClub(String clubId, String userId);

    ResponseResult deleteUserFromClub(String userId);

    ResponseResult modifyRole(String userId, String roleId);

    ResponseResult modifyPassword(String username, String password);

    ResponseResult modifyUsername(String userId);

    ResponseResult getLoginUserInfo();
}
