/*
 * Extends a stored Game with display data: our team name, event name, the players' per-game
 * entries and image paths. The copy constructor takes the Game's persisted columns and starts the
 * extra lists empty, leaving them for the caller to fill.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.Game;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GameDto extends Game {

    private String ourTeamName;
    private String eventName;
    private List<GamePlayerDto> playerList;
    private List<String> imagePathList;
    private Long timestamp;

    public GameDto(Game game){
        this.setId(game.getId());
        this.setYear(game.getYear());
        this.setDate(game.getDate());
        this.setOurTeamId(game.getOurTeamId());
        this.setOpponentTeamName(game.getOpponentTeamName());
        this.setOurScore(game.getOurScore());
        this.setOpponentScore(game.getOpponentScore());
        this.setEventId(game.getEventId());
        this.setVenue(game.getVenue());
        this.setOurTeamName("");
        this.playerList = new ArrayList<>();
        this.imagePathList = new ArrayList<>();
        // The game's date must be non-null or this throws NullPointerException; timestamp keeps
        // the date's getTime() value.
        this.timestamp = this.getDate().getTime();
    }


}
