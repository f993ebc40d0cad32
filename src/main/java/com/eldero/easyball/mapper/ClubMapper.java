/*
 * MyBatis-Plus mapper giving generic CRUD operations on Club rows.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.Club;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ClubMapper extends BaseMapper<Club> {
}
