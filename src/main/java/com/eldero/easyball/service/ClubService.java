/*
 * Contract for creating a club and listing its players, each wrapped in a ResponseResult.
 */
package com.eldero.easyball.service;

import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ResponseResult;

public interface ClubService {
    ResponseResult addClub(Club club);

    ResponseResult getPlayers();
}
