/*
 * Defines the contract for weather lookups for a city on a game date.
 */
package com.eldero.easyball.service;

import com.eldero.easyball.pojo.ResponseResult;

public interface WeatherService {
    ResponseResult getWeather(String city, String gameDate);
}
