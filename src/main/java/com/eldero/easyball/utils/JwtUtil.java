/*
 * Holds a single HMAC key, shared by all the static calls and built from jwt.secret when Spring
 * calls the setter. The component must therefore exist before either token method is used.
 * createJWT stamps a random id, the subject and the issue time, then signs with the key. parseJWT
 * checks the signature against the same key and returns the claims.
 */
package com.eldero.easyball.utils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Makes ids and the sign-in token; the signing key comes from jwt.secret in application.yml.
 */
@Component
public class JwtUtil {

    private static SecretKey key;

    @Value("${jwt.secret}")
    public void setSecret(String secret) {
        // Keys.hmacShaKeyFor rejects secrets shorter than 32 bytes (256 bits). The key length also
        // decides which HMAC-SHA algorithm signWith picks.
        key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    public static String getUUID() {
        // A random UUID with the hyphens removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    // 生成token，subject为用户id
    public static String createJWT(String subject) {
        // No expiration claim is set, so a token remains usable until its Redis entry is deleted.
        return Jwts.builder().setId(getUUID()).setSubject(subject).setIssuedAt(new Date()).signWith(key).compact();
    }

    // 解析token，签名不符时抛出异常
    public static Claims parseJWT(String jwt) {
        return Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(jwt).getBody();
    }
}
