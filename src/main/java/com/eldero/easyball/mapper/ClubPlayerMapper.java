/*
 * MyBatis-Plus mapper for club membership rows, plus a custom query listing a user's clubs.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ClubPlayer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ClubPlayerMapper extends BaseMapper<ClubPlayer> {
    /**
     * Joins through memberships, keeping only rows with is_enable = 1, and returns the full club
     * columns.
     */
    @Select("SELECT c.* FROM club c JOIN club_player cp ON cp.club_id = c.id WHERE cp.player_id = #{userId} AND cp.is_enable = 1")
    List<Club> selectAllClubByUserId(String userId);
}
