/*
 * Contract for logging a user in from credentials and logging out.
 */
package com.eldero.easyball.service;

import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;

public interface LoginService {
    ResponseResult login(User user);

    ResponseResult logout();
}
