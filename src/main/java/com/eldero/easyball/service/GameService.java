package com.eldero.easyball.service;

import com.eldero.easyball.pojo.Dto.GameDto;
import com.eldero.easyball.pojo.ResponseResult;

/**
 * Game operations; years are passed as Long, game and player ids as String.
 */
public interface GameService {
    ResponseResult getGames(Long year, Boolean option);

    ResponseResult getNewGameId();

    ResponseResult addGame(GameDto gameDto);

    ResponseResult deleteGame(String gameId);

    ResponseResult editGame(GameDto gameDto);

    ResponseResult getClubStatistics(Long year);

    ResponseResult getPlayerStatistics(Long year, String playerId);
}
