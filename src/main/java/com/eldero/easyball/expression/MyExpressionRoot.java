/*
 * Checks whether the logged-in user holds a role by combining global permissions from the Spring
 * Security principal with their membership in the club they last used. The class is registered as
 * the Spring bean "ex". Because hasRole reads SecurityContextHolder, it needs an authenticated
 * request whose principal is a LoginUser.
 */
package com.eldero.easyball.expression;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.pojo.ClubPlayer;
import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.PlayerLastClub;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component("ex")
public class MyExpressionRoot{

    @Autowired
    private ClubPlayerMapper clubPlayerMapper;

    @Autowired
    private PlayerLastClubMapper playerLastClubMapper;
    /**
     * 检查当前用户是否拥有权限
     * @param role 需要检查的权限
     * @return 是否拥有该权限
     */
    public boolean hasRole(String role){

        //获取当前用户所拥有的权限
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        // The cast assumes the principal was stored as a LoginUser; any other principal type fails
        // with ClassCastException.
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        List<String> permissions = loginUser.getPermisssions();
        String userId = loginUser.getUser().getId();
        //判断是否包含权限
        // 当前用户是系统管理员
        if(permissions.contains("ROLE_ADMIN")){
            // Global administrators pass every check, including club roles, before any database
            // query runs.
            return true;
        }
        // 请求是系统管理
        if(role.equals("ROLE_ADMIN")){
            return permissions.contains(role);
        }
        // 获取当前用户上次登的球队也就是当前使用的球队
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>().eq("player_id", userId));
        // 没有当前使用的球队
        if (Objects.isNull(playerLastClub)) {
            return false;
        }
        // 根据当前使用的球队和用户id查询用户与球队的关系
        ClubPlayer clubPlayer = clubPlayerMapper.selectOne(
                new QueryWrapper<ClubPlayer>().eq("club_id", playerLastClub.getLastClubId()).eq("player_id", userId));
        // 没有任何关联
        if (Objects.isNull(clubPlayer)) {
            return false;
        }
        // 只需要查看球队成员角色
        if (role.equals("ROLE_CLUB_ADMIN")) {
            // Example: with a stored role of ROLE_CLUB_PLAYER, a check for ROLE_CLUB_ADMIN fails
            // here, while a check for ROLE_CLUB_PLAYER passes below, since club admins also count
            // as players.
            return clubPlayer.getRole().equals("ROLE_CLUB_ADMIN");
        }
        if (role.equals("ROLE_CLUB_PLAYER")) {
            return clubPlayer.getRole().equals("ROLE_CLUB_ADMIN") ||
                    clubPlayer.getRole().equals("ROLE_CLUB_PLAYER");
        }
        // Any other role string returns true once the user has an enabled membership in their
        // current club.
        return true;
    }
}
