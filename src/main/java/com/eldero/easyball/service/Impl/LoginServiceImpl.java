/*
 * Signs users in and out. login hands the telephone and password to the AuthenticationManager and
 * stores the resulting LoginUser in Redis under a key built from the user id. It then returns a
 * JWT whose subject is that id, and JwtAuthenticationTokenFilter later reverses both steps. logout
 * deletes the Redis entry, so every token issued to that user stops working at once.
 */
package com.eldero.easyball.service.Impl;

import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.service.LoginService;
import com.eldero.easyball.utils.JwtUtil;
import com.eldero.easyball.utils.RedisUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceImpl implements LoginService {

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * 登录：通过AuthenticationManager校验电话和密码，失败时抛出AuthenticationException
     */
    @Override
    public ResponseResult login(User user) {
        Authentication authenticate = authenticationManager.authenticate(
                new UsernamePasswordAuthenticationToken(user.getTelephone(), user.getPassword()));
        // The principal is the LoginUser returned by the user lookup. A wrong telephone or
        // password has already thrown from authenticate.
        LoginUser loginUser = (LoginUser) authenticate.getPrincipal();
        String userId = loginUser.getUser().getId();
        //存入redis
        redisUtil.set("Easyball Login User:" + userId, loginUser);
        Map<String, String> map = new HashMap<>();
        map.put("token", JwtUtil.createJWT(userId));
        return new ResponseResult<>(200, "登录成功", map);
    }

    /**
     * 退出登录：删除redis中的用户信息，token随之失效
     */
    @Override
    public ResponseResult logout() {
        // This path is not open to anonymous callers, so the context holds the token set by the
        // filter, and the cast to LoginUser holds.
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        redisUtil.delete("Easyball Login User:" + loginUser.getUser().getId());
        return new ResponseResult<>(200, "退出成功");
    }
}
