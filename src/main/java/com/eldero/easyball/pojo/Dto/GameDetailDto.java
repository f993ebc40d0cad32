/*
 * Extends GameDto with weather data.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.Game;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@Data
public class GameDetailDto extends GameDto{
    private WeatherDto weather;

    /**
     * Fills the game fields through GameDto's constructor; weather stays null until set.
     */
    public GameDetailDto(Game game) {
        super(game);
    }
}
