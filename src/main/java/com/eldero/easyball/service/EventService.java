/*
 * Contract for fetching events, returned inside a ResponseResult.
 */
package com.eldero.easyball.service;

import com.eldero.easyball.pojo.ResponseResult;

public interface EventService {
    ResponseResult getEvents();
}
