package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.GamePlayer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GamePlayerMapper extends BaseMapper<GamePlayer> {
    /**
     * Takes three filter values and returns GamePlayer rows.
     */
    List<GamePlayer> selectAllGame(Long year, String playerId,String teamId);
}
