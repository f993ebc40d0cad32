/*
 * Maps each game endpoint onto one GameService call with no logic of its own and returns the
 * service's ResponseResult unchanged. Listing games and reading club or player statistics need
 * ROLE_CLUB_PLAYER from the ex bean's check. Fetching a new game id and adding, editing or
 * deleting a game need ROLE_CLUB_ADMIN.
 */
package com.eldero.easyball.controller;

import com.eldero.easyball.pojo.Dto.GameDto;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.GameService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class GameController {
    @Autowired
    GameService gameService;

    /**
     * year comes from the path, and option is a required query parameter, so Spring rejects a
     * request without it before the service runs.
     */
    @GetMapping("/game/getGames/{year}")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    public ResponseResult getGames(@PathVariable Long year, @RequestParam Boolean option) {
        return gameService.getGames(year, option);
    }

    @GetMapping("/game/getNewGameId")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult getNewGameId() {
        return gameService.getNewGameId();
    }

    @PostMapping("/game/addGame")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult addGame(@RequestBody GameDto gameDto) {
        return gameService.addGame(gameDto);
    }

    /**
     * This handler only calls GameService; the images stored under the game's directory are
     * removed through FileController's deleteGameImages endpoint.
     */
    @DeleteMapping("/game/deleteGame")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult deleteGame(@RequestParam String gameId) {
        return gameService.deleteGame(gameId);
    }

    @PutMapping("/game/editGame")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_ADMIN')")
    public ResponseResult editGame(@RequestBody GameDto gameDto) {
        return gameService.editGame(gameDto);
    }

    /**
     * The year is bound by explicit path variable name and passed to the service as a Long.
     */
    @GetMapping("/game/getClubStatistics/{year}")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    public ResponseResult getClubStatistics(@PathVariable("year") Long year) {
        return gameService.getClubStatistics(year);
    }

    /**
     * The player is picked by the playerId query parameter, not taken from the logged-in user,
     * while the year comes from the path.
     */
    @GetMapping("/game/getPlayerStatistics/{year}")
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    public ResponseResult getPlayerStatistics(@PathVariable("year") Long year, @RequestParam String playerId) {
        return gameService.getPlayerStatistics(year, playerId);
    }

}
