/*
 * Holds a player's overall totals: appearances, wins, losses, ties, goals, assists and MVP awards.
 */
package com.eldero.easyball.pojo.Dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PlayerStatisticsDto {

    private String playerId;
    private String playerName;
    private Long appearance;
    private Long win;
    private Long lose;
    private Long tie;
    private Long goal;
    private Long assist;
    private Long mvp;

    /**
     * Every field starts as an empty string or 0L instead of null, so counters can be added to
     * without unboxing a null.
     */
    public PlayerStatisticsDto() {
        this.setPlayerId("");
        this.setPlayerName("");
        this.setWin(0L);
        this.setLose(0L);
        this.setTie(0L);
        this.setAppearance(0L);
        this.setAssist(0L);
        this.setMvp(0L);
        this.setGoal(0L);
    }
}
