/*
 * MyBatis-Plus mapper giving generic CRUD operations on Event rows.
 */
package com.eldero.easyball.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eldero.easyball.pojo.Event;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface EventMapper extends BaseMapper<Event> {
}
