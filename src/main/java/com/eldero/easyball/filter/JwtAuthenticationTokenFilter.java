/*
 * Runs once per request, ahead of the username-password filter. It reads the "token" header, takes
 * the user id from the signed token through JwtUtil, and loads the LoginUser that LoginServiceImpl
 * stored in Redis under the same key prefix. Only when both steps succeed does it put an
 * authenticated token with that user's authorities into the security context. The chain always
 * continues either way.
 */
package com.eldero.easyball.filter;

import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.utils.JwtUtil;
import com.eldero.easyball.utils.RedisUtil;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Turns the request's token header into the signed-in LoginUser kept in Redis. A missing, bad or
 * signed-out token leaves the request anonymous, and the security rules then refuse it.
 */
@Component
public class JwtAuthenticationTokenFilter extends OncePerRequestFilter {

    @Autowired
    private RedisUtil redisUtil;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        String token = request.getHeader("token");
        if (StringUtils.hasText(token)) {
            LoginUser loginUser = null;
            try {
                // parseJWT throws when the signature does not match. Any failure here, including a
                // Redis read, is caught, so loginUser stays null.
                String userId = JwtUtil.parseJWT(token).getSubject();
                // The key must match LoginServiceImpl's prefix exactly. After logout the key is
                // gone, so a token with a valid signature no longer finds a user.
                loginUser = redisUtil.get("Easyball Login User:" + userId, LoginUser.class);
            } catch (Exception e) {
                logger.debug("token非法", e);
            }
            if (!Objects.isNull(loginUser)) {
                // The credentials are null, and the authorities come from the stored permisssions
                // list, which method security then checks.
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(loginUser, null, loginUser.getAuthorities()));
            }
        }
        // Anonymous requests go on too, so /user/login passes and protected paths get the 401 from
        // the entry point.
        filterChain.doFilter(request, response);
    }
}
