/*
 * Carries one player's statistics. The GamePlayer constructor turns a single game record into
 * counts: appearance is 1 and the MVP flag becomes 1 or 0.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.GamePlayer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.jetbrains.annotations.NotNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlayerDto {

    private String playerId;
    private String playerName;
    private Long appearance;
    private Long mvp;
    private Long goal;
    private Long assist;

    /**
     * playerName is left null here, since only the id, goals and assists are read from the game
     * record.
     */
    public PlayerDto(@NotNull GamePlayer gamePlayer) {
        this.setPlayerId(gamePlayer.getPlayerId());
        this.setAppearance(1L);
        if (gamePlayer.getIsMVP()) {
            this.setMvp(1L);
        } else {
            this.setMvp(0L);
        }
        this.setGoal(gamePlayer.getGoal());
        this.setAssist(gamePlayer.getAssist());
    }

}
