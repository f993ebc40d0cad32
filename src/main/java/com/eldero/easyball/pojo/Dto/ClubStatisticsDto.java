/*
 * Collects a club's statistics: session count, win, tie and loss tallies, goals for and against,
 * three lists of leading players and the full player list. Callers fill it step by step and use
 * findPlayer to reach an existing player entry.
 */
package com.eldero.easyball.pojo.Dto;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
@AllArgsConstructor
public class ClubStatisticsDto {

    private Long session;
    private Long win;
    private Long tie;
    private Long lose;
    private Long ourGoal;
    private Long opponentGoal;
    private List<PlayerDto> topShooter;
    private List<PlayerDto> topPlayer;
    private List<PlayerDto> topAssister;
    private List<PlayerDto> playerList;

    /**
     * Starts every counter at zero and every list empty, so callers can increment and append
     * without null checks.
     */
    public ClubStatisticsDto(){
        this.setSession(0L);
        this.setWin(0L);
        this.setTie(0L);
        this.setLose(0L);
        this.setOurGoal(0L);
        this.setOpponentGoal(0L);
        this.playerList = new ArrayList<>();
        this.topAssister = new ArrayList<>();
        this.topPlayer = new ArrayList<>();
        this.topShooter = new ArrayList<>();
    }

    // index of the player in playerList, or -1 if absent
    public int findPlayer(String playerId){
        int pos = 0;
        // Linear scan where the first match wins if ids repeat; a stored entry with a null
        // playerId throws NullPointerException.
        for(PlayerDto playerDto : this.playerList){
            if(playerDto.getPlayerId().equals(playerId)){
                return pos;
            }
            pos++;
        }
        return -1;
    }
}
