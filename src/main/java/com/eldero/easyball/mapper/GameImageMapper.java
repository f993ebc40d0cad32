/*
 * MyBatis-Plus mapper giving generic CRUD operations on GameImage rows, one per image.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.GameImage;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GameImageMapper extends BaseMapper<GameImage> {
}
