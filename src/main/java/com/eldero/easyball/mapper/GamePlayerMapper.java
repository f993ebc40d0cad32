/*
 * MyBatis-Plus mapper for game participation rows, plus a query that filters them by season year.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.GamePlayer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface GamePlayerMapper extends BaseMapper<GamePlayer> {
    /**
     * Filters on the year column of the joined game rather than its date, and matches teamId
     * against the participation row's club_id.
     */
    @Select("SELECT gp.* FROM game_player gp JOIN game g ON g.id = gp.game_id WHERE g.year = #{year} AND gp.player_id = #{playerId} AND gp.club_id = #{teamId}")
    List<GamePlayer> selectAllGame(Long year, String playerId,String teamId);
}
