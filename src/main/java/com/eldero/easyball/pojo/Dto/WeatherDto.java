/*
 * Holds weather values as plain strings, with Lombok generating accessors, equals, hashCode,
 * toString and both constructors.
 */
package com.eldero.easyball.pojo.Dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WeatherDto {
    private String temperature;
    private String condition;
    private String iconUrl;
    private String alert; // 警报信息
}
