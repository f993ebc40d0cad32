package com.eldero.easyball.service;

import com.eldero.easyball.pojo.Dto.GameDto;
import com.eldero.easyball.pojo.ResponseResult;

/**
 * Game operations; ids are passed as Long or String depending on the method.
 */
public interface GameService {
    ResponseResult getGames(Long id, Boolean current);

    ResponseResult getNewGameId();

    ResponseResult addGame(GameDto gameDto);

    ResponseResult deleteGame(String id);

    ResponseResult editGame(GameDto gameDto);

    ResponseResult getClubStatistics(Long id);

    ResponseResult getPlayerStatistics(Long gameId, String playerId);
}
