/*
 * Serves weather for a match by calling a fixed URL through the injected RestTemplate and
 * returning a WeatherDto inside a success ResponseResult.
 */
package com.eldero.easyball.service.Impl;

import com.eldero.easyball.pojo.Dto.WeatherDto;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.WeatherService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class WeatherServiceImpl implements WeatherService {

    @Autowired
    private RestTemplate restTemplate;

    private static final String WEATHER_API_URL = "https://httpbin.org/get?temperature=25°C&condition=晴朗&iconUrl=https://example.com/sunny.png&alert=正常";

    @Override
    public ResponseResult getWeather(String city, String gameDate) {
        // getForObject throws a RestClientException on connection failures or error HTTP statuses,
        // so the exception reaches the caller and no result is built.
        String response = restTemplate.getForObject(WEATHER_API_URL, String.class);
        WeatherDto weather = parseResponse(response);
        return new ResponseResult<>(200, "成功", weather);
    }

    // 目前返回固定的天气数据，不解析响应内容
    private WeatherDto parseResponse(String response) {
        WeatherDto weather = new WeatherDto();
        weather.setTemperature("25°C");
        weather.setCondition("晴朗");
        weather.setIconUrl("https://example.com/sunny.png");
        weather.setAlert("正常");
        return weather;
    }
}
