/*
 * Adds the player's name to a game-player row. The copy constructor copies player id, goal, assist
 * and MVP flag, and leaves the name for the caller to set.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.GamePlayer;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GamePlayerDto extends GamePlayer {

    private String playerName;

    public GamePlayerDto(GamePlayer gamePlayer){
        this.setPlayerId(gamePlayer.getPlayerId());
        this.setGoal(gamePlayer.getGoal());
        this.setAssist(gamePlayer.getAssist());
        this.setIsMVP(gamePlayer.getIsMVP());
        this.setGoal(gamePlayer.getGoal());
        this.setPlayerName("");
    }
}
