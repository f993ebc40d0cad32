/*
 * MyBatis-Plus mapper for each player's last-used club, which MyExpressionRoot reads during its
 * role check.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.PlayerLastClub;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlayerLastClubMapper extends BaseMapper<PlayerLastClub> {

}
