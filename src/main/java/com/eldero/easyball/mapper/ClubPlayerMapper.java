package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ClubPlayer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ClubPlayerMapper extends BaseMapper<ClubPlayer> {
    /**
     * Returns Club rows even though this mapper's entity is ClubPlayer.
     */
    List<Club> selectAllClubByUserId(String userId);
}
