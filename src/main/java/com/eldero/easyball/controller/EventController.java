/*
 * Offers one read endpoint, open to callers that pass the ex bean's ROLE_CLUB_PLAYER check, which
 * returns whatever EventService.getEvents produces without adding logic of its own.
 */
package com.eldero.easyball.controller;

import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.EventService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EventController {
    @Autowired
    EventService eventService;

    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    @GetMapping("/event/getEvents")
    public ResponseResult getEvents(){
        return eventService.getEvents();
    }

}
