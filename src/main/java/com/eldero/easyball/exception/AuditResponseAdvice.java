/*
 * Logs an audit warning whenever a controller returns a ResponseResult whose status field is 403
 * or 410. The request path and the logged-in user's id are filled in when they can be found. The
 * body is always passed through unchanged.
 */
package com.eldero.easyball.exception;

import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.ResponseResult;

import java.time.Instant;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@Component
@ControllerAdvice
public class AuditResponseAdvice implements ResponseBodyAdvice<Object> {
    private static final Logger logger = LoggerFactory.getLogger(AuditResponseAdvice.class);

    /**
     * Returning true applies the advice to every controller response body; beforeBodyWrite does
     * the filtering.
     */
    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        if (body instanceof ResponseResult) {
            ResponseResult<?> rr = (ResponseResult<?>) body;
            Integer status = rr.getStatus();
            // This checks the status inside the result object, not the HTTP status code; the null
            // check keeps an unset status from being unboxed.
            if (status != null && (status == 403 || status == 410)) {
                // These defaults are what gets logged when there is no request context or no
                // recognised logged-in user.
                String path = "unknown";
                String userId = "anonymous";
                // getRequestAttributes returns null when no request is bound to the current
                // thread, so the path stays "unknown".
                ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                if (attrs != null) {
                    HttpServletRequest servletRequest = attrs.getRequest();
                    path = servletRequest.getRequestURI();
                }
                // The cast throws ClassCastException when the authentication is of another token
                // type. The catch swallows this and any other failure, so userId stays "anonymous"
                // and the response still goes out.
                try {
                    UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
                    if (authentication != null && authentication.getPrincipal() instanceof LoginUser) {
                        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
                        userId = loginUser.getUser().getId();
                    }
                } catch (Exception ignored) {}
                logger.warn("AUDIT: unauthorized attempt - userId={}, path={}, status={}, time={}", userId, path, status, Instant.now().toString());
            }
        }
        // The body is never changed, so the advice adds logging only.
        return body;
    }
}
