/*
 * Stores any object in Redis as fastjson text under a plain string key, reads it back into a
 * requested class, and deletes keys. The login service and the token filter use it to share
 * LoginUser sessions.
 */
package com.eldero.easyball.utils;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Keeps objects in Redis as JSON text under plain string keys.
 */
@Component
public class RedisUtil {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public void set(String key, Object value) {
        stringRedisTemplate.opsForValue().set(key, JSON.toJSONString(value));
    }

    public <T> T get(String key, Class<T> clazz) {
        // A missing key gives null text from Redis. The caller's type decides which fields are
        // filled from the JSON.
        return JSON.parseObject(stringRedisTemplate.opsForValue().get(key), clazz);
    }

    public void delete(String key) {
        stringRedisTemplate.delete(key);
    }
}
