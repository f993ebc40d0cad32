/*
 * Creates clubs and lists the players of the caller's last club. addClub stamps the creation time,
 * returns code 430 when a club with the same name and city exists, and otherwise assigns a
 * generated id and inserts, all within one transaction. getPlayers reads the logged-in user from
 * the Spring Security context and looks up that user's last-club record. It then loads the club's
 * player rows and fills each with the player's username and telephone from the user table.
 */
package com.eldero.easyball.service.Impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.ClubMapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.mapper.UserMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ClubPlayer;
import com.eldero.easyball.pojo.Dto.ClubPlayerDto;
import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.PlayerLastClub;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.service.ClubService;
import com.eldero.easyball.utils.JwtUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ClubServiceImpl implements ClubService {
    @Autowired
    ClubMapper clubMapper;
    @Autowired
    PlayerLastClubMapper playerLastClubMapper;
    @Autowired
    ClubPlayerMapper clubPlayerMapper;
    @Autowired
    UserMapper userMapper;

    @Override
    @Transactional
    public ResponseResult addClub(Club club) {
        // The timestamp is written onto the caller's object even when the duplicate check below
        // rejects it.
        club.setCreateAt(new Date(System.currentTimeMillis()));
        // Duplicates are matched on name and city together, so the same name in another city is
        // accepted.
        if (clubMapper.exists(new QueryWrapper<Club>().eq("name", club.getName()).eq("city", club.getCity()))) {
            return new ResponseResult<>(430, "俱乐部已存在");
        }
        club.setId(JwtUtil.getUUID());
        clubMapper.insert(club);
        return new ResponseResult<>(200, "成功添加俱乐部");
    }

    @Override
    public ResponseResult getPlayers() {
        // Requires an authenticated UsernamePasswordAuthenticationToken whose principal is a
        // LoginUser; any other authentication type fails the casts.
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // Assumes the user has a last-club row; selectOne returns null when none exists, and the
        // next line then dereferences it.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        String clubId = playerLastClub.getLastClubId();
        List<ClubPlayer> clubPlayerList = clubPlayerMapper.selectList(new QueryWrapper<ClubPlayer>().eq("club_id", clubId));
        List<ClubPlayerDto> clubPlayerDtoList = new ArrayList<>();
        // Runs one user lookup per club player; a club with no players yields an empty list with
        // code 200.
        for (ClubPlayer clubPlayer : clubPlayerList) {
            ClubPlayerDto clubPlayerDto = new ClubPlayerDto(clubPlayer);
            User player = userMapper.selectById(clubPlayer.getPlayerId());
            clubPlayerDto.setPlayerName(player.getUsername());
            clubPlayerDto.setTelephone(player.getTelephone());
            clubPlayerDtoList.add(clubPlayerDto);
        }
        return new ResponseResult<>(200, "成功", clubPlayerDtoList);
    }
}
