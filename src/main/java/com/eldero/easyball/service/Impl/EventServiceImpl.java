/*
 * Returns every stored event with code 200. Passing null to selectList applies no query
 * conditions, so nothing is filtered or paged, and an empty table yields an empty list rather than
 * an error.
 */
package com.eldero.easyball.service.Impl;

import com.eldero.easyball.mapper.EventMapper;
import com.eldero.easyball.pojo.Event;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.EventService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventServiceImpl implements EventService {
    @Autowired
    EventMapper eventMapper;

    @Override
    public ResponseResult getEvents() {
        List<Event> eventList = eventMapper.selectList(null);
        return new ResponseResult<>(200, "成功", eventList);
    }
}
