/*
 * Two club endpoints forward straight to ClubService and return its ResponseResult unchanged;
 * before each call, the hasRole method of the bean named ex decides whether the caller may
 * proceed.
 */
package com.eldero.easyball.controller;

import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.service.ClubService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ClubController {
    @Autowired
    private ClubService clubService;

    /**
     * Only ROLE_ADMIN may create a club; the JSON request body is bound to a Club.
     */
    @PreAuthorize("@ex.hasRole('ROLE_ADMIN')")
    @PostMapping("/club/addclub")
    public ResponseResult addClub(@RequestBody Club club){
        return clubService.addClub(club);
    }

    /**
     * No club id is sent, so the request itself does not choose which club's players are listed.
     */
    @PreAuthorize("@ex.hasRole('ROLE_CLUB_PLAYER')")
    @GetMapping("/club/getPlayers")
    public ResponseResult getPlayers(){
        return clubService.getPlayers();
    }

}
