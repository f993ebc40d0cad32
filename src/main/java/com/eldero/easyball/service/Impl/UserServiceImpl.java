/*
 * Carries out account, role and club operations for the logged-in caller, whose id most methods
 * read from the LoginUser principal in SecurityContextHolder before querying the user, club,
 * club_player and player_last_club tables through mappers. A player_last_club row records each
 * user's current club, and the club-scoped actions (adding, removing and re-roling members,
 * reading the current club) act on the caller's current club, so that row must exist for them.
 * switchRole also rewrites the cached LoginUser in Redis. addUserToClub calls addUser directly on
 * this object, so account creation runs inside addUserToClub's transaction.
 */
package com.eldero.easyball.service.Impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.ClubMapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.mapper.UserMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.ClubPlayer;
import com.eldero.easyball.pojo.Dto.UserDto;
import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.PlayerLastClub;
import com.eldero.easyball.pojo.ResponseResult;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.service.LoginService;
import com.eldero.easyball.service.UserService;
import com.eldero.easyball.utils.JwtUtil;
import com.eldero.easyball.utils.RedisUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserServiceImpl implements UserService {

    /**
     * Holds the cached LoginUser that switchRole writes under "Easyball Login User:" plus the user
     * id.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private ClubMapper clubMapper;

    @Autowired
    private ClubPlayerMapper clubPlayerMapper;

    @Autowired
    private PlayerLastClubMapper playerLastClubMapper;

    /**
     * Used by modifyPassword to end the caller's session once the new hash is saved.
     */
    @Autowired
    private LoginService loginService;

    /**
     * 权限切换
     *
     * @param roleName
     */
    @Override
    @Transactional
    public ResponseResult switchRole(String roleName) {
        //获取SecurityContextHolder中的用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        // The casts assume the request was authenticated with a
        // UsernamePasswordAuthenticationToken carrying a LoginUser principal; any other type
        // raises ClassCastException.
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // The user is reloaded from the database, so the role list checked is the stored one, not
        // the copy held in the principal.
        User user = userMapper.selectOne(new QueryWrapper<User>()
                .eq("id",userId));

        // roleList is JSON array text, e.g. "[\"ROLE_USER\",\"ROLE_ADMIN\"]" parses to
        // ["ROLE_USER","ROLE_ADMIN"]; the match below is exact and case-sensitive.
        List<String> roleList = JSON.parseArray(user.getRoleList(), String.class);
        boolean exist = false;
        for (String role :
                roleList) {
            if(role.equals(roleName))
            {
                exist = true;
                break;
            }
        }
        // Only a role already in roleList can become current, e.g. asking for ROLE_ADMIN with
        // ["ROLE_USER"] returns 410 and leaves the database and cache unchanged.
        if(exist)
        {
            user.setCurrentRole(roleName);
            userMapper.updateById(user);
            //更新redis
            List<String> list = new ArrayList<>();
            list.add(user.getCurrentRole());
            LoginUser newLoginUser = new LoginUser(user, list);
            redisUtil.set("Easyball Login User:"+userId, newLoginUser);
            //更新player_last_club表
            PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                    .eq("player_id", userId));
            ClubPlayer clubPlayer = clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>()
                    .eq("player_id", userId).last("limit 1"));
            if (!Objects.isNull(clubPlayer)) {
                playerLastClub.setLastClubId(clubPlayer.getClubId());
                playerLastClubMapper.updateById(playerLastClub);
            }

            return new ResponseResult(200,"成功");
        }
        else
        {
            return new ResponseResult<>(410,"用户无该权限");
        }
    }

    /**
     * 获取用户已有的权限列表
     *
     * @return 返回的是权限字符串列表
     */
    @Override
    public ResponseResult getRole() {
        //通过getAuthentication获取用户信息
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // Parsed from the principal's copy of the user, not reloaded as switchRole does.
        List<String> roleList = JSON.parseArray(loginUser.getUser().getRoleList(),String.class);
        return new ResponseResult(200,"成功",roleList);
    }

    /**
     * 获取用户当前的权限
     *
     * @return 返回的是权限字符串
     */
    @Override
    public ResponseResult getCurrentRole() {
        //通过getAuthentication获取用户信息
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // Read from the principal, not from the database.
        String role = loginUser.getUser().getCurrentRole();
        return new ResponseResult(200,"成功",role);
    }

    /**
     * 俱乐部切换
     *
     * @param clubId
     */
    @Override
    @Transactional
    public ResponseResult switchClub(String clubId) {
        //获取SecurityContextHolder中的用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // Loaded only for the admin check below.
        User user = userMapper.selectById(userId);
        Club club = clubMapper.selectById(clubId);
        //验证俱乐部是否存在
        if(Objects.isNull(club))
        {
            // An unknown club id is rejected before membership is checked.
            return new ResponseResult(411,"该俱乐部不存在");
        }
        //验证用户是否属于该俱乐部，admin权限不受此限制
        ClubPlayer clubPlayer = clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>()
                .eq("player_id", userId)
                .eq("club_id", club.getId()));

        // Membership is required unless the stored current role is ROLE_ADMIN; the role is only
        // read when no club_player row exists, so an admin can switch to a club they do not belong
        // to.
        if(Objects.isNull(clubPlayer) && !user.getCurrentRole().equals("ROLE_ADMIN"))
        {
            //如果不属于
            return new ResponseResult(412,"用户不属于该俱乐部");
        }
        // The caller's player_last_club row is updated, never created here, so it must already
        // exist.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));
        playerLastClub.setLastClubId(club.getId());
        playerLastClubMapper.updateById(playerLastClub);

        return new ResponseResult(200,"成功");
    }

    /**
     *获取用户已有的俱乐部列表
     *
     * @return 返回的是俱乐部对象列表
     */
    @Override
    public ResponseResult getClub() {

        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        User user = userMapper.selectById(userId);
        List<Club> clubList = new ArrayList<>();
        // Admins get every club (a null wrapper applies no conditions); everyone else gets only
        // the clubs reached through their memberships.
        if(user.getCurrentRole().equals("ROLE_ADMIN"))
        {
            //如果是admin
            clubList = clubMapper.selectList(null);
        }
        else
        {
            //获取对应的俱乐部列表
            clubList = clubPlayerMapper.selectAllClubByUserId(userId);
        }

        return new ResponseResult(200,"成功",clubList);
    }

    /**
     * 获取当前俱乐部
     *
     * @return 返回的是俱乐部对象
     */
    @Override
    public ResponseResult getCurrentClub() {
        //通过getAuthentication获取用户信息
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        // The current club is the one recorded in player_last_club; if that id matches no club,
        // the result data is null.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));
        Club club = clubMapper.selectOne(new QueryWrapper<Club>()
                .eq("id", playerLastClub.getLastClubId()));

        return new ResponseResult(200,"成功",club);
    }

    /**
     * 添加新用户
     * 根据telephone（11位）判断合法性
     * 默认角色是普通用户，默认注册为（id，telephone，name）
     *
     * @param telephone
     * @return
     */
    @Override
    @Transactional
    public ResponseResult addUser(String telephone) {

        //判断合法性
        if(telephone.length() == 11 && telephone.matches("\\d+"))
        {
            //注册账户
            User user = new User();
            //字段设置
            user.setTelephone(telephone);
            // The username starts out as the telephone and can later be changed with
            // modifyUsername.
            user.setUsername(telephone);
            user.setId(JwtUtil.getUUID());
            // Stored as JSON array text in the format switchRole and getRole parse; a new account
            // holds ROLE_USER only, which is also its current role.
            user.setRoleList("[\"ROLE_USER\"]");
            user.setCurrentRole("ROLE_USER");
            user.setCreateAt(new Date(System.currentTimeMillis()));
            user.setIsEnable(true);
            //密码加密：使用的是BCrypt
            BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
            // The initial password is the telephone itself, BCrypt-hashed with a random salt;
            // modifyPassword checks later input against this hash.
            String encode = passwordEncoder.encode(telephone);
            user.setPassword(encode);
            //写入数据库user表中
            userMapper.insert(user);

            //写入player_last_club表中(将新用户的最后一个俱乐部设为当前登录用户的最后一个俱乐部)
            UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
            // The new user's current club is copied from the caller's current club, so the caller
            // must have a player_last_club row; if the lookup returns null the dereference throws
            // and the transaction rolls back the user insert.
            LoginUser loginUser = (LoginUser) authentication.getPrincipal();
            String userId = loginUser.getUser().getId();
            PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                    .eq("player_id", userId));
            // The new row gets its own UUID, the new user's id and the caller's last club id.
            playerLastClubMapper.insert(new PlayerLastClub(JwtUtil.getUUID(),user.getId(),playerLastClub.getLastClubId()));

            return new ResponseResult(200,"新增成功");
        }
        else
        {
            // Reached unless the telephone is exactly 11 characters, all digits, e.g. "1380013800"
            // (10 digits) or "138-0013-800"; addUserToClub relies on this 413 status to stop.
            return new ResponseResult(413,"电话号码不合法");
        }

    }

    /**
     * Adds the user with this telephone to the caller's current club with the given club role,
     * creating the account through addUser first when no user has that telephone.
     */
    @Override
    @Transactional
    public ResponseResult addUserToClub(String telephone,String role) {
        //验证角色合法性

        if(!role.equals("ROLE_CLUB_ADMIN") && !role.equals("ROLE_CLUB_PLAYER"))
        {
            // Only ROLE_CLUB_ADMIN and ROLE_CLUB_PLAYER are accepted; account-level roles such as
            // ROLE_USER give 414.
            return new ResponseResult(414, "用户角色不合法");
        }

        //查看用户是否存在
        ResponseResult res;
        User userFromDatabase = userMapper.selectOne(new QueryWrapper<User>()
                .eq("telephone", telephone));
        //如果用户不存在
        if(Objects.isNull(userFromDatabase))
        {
            //新增用户
            res = addUser(telephone);
            // 413 is the only failure addUser returns, so any other status means the account now
            // exists.
            if(res.getStatus() == 413)
            {
                return res;
            }
        }
        // Queried again because addUser does not return the created user; for an existing user
        // this repeats the first lookup.
        userFromDatabase = userMapper.selectOne(new QueryWrapper<User>()
                .eq("telephone", telephone));
        //获取俱乐部信息
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        // The target club is the caller's current club, not one passed in.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));
        Club club = clubMapper.selectOne(new QueryWrapper<Club>()
                .eq("id", playerLastClub.getLastClubId()));

        //查看该俱乐部成员表中是否存在
        if(!Objects.isNull(clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>()
                .eq("player_id",userFromDatabase.getId())
                .eq("club_id", club.getId()))))
        {
            //如果该用户已经存在
            return new ResponseResult(416,"该用户已经添加");
        }

        //若不存在则写入成员表
        clubPlayerMapper.insert(new ClubPlayer(JwtUtil.getUUID(),club.getId(),userFromDatabase.getId(), new Date(System.currentTimeMillis()),
                role,true
        ));
        // Reached only when no club_player row pairs this user with this club, so repeat calls for
        // the same user and club return 416 instead of adding a second row.
        res = new ResponseResult(200,"添加成功");
        return res;
    }

    /**
     * 从当前俱乐部移除用户
     *
     * @param telephone
     * @return
     */
    @Override
    @Transactional
    public ResponseResult deleteUserFromClub(String telephone) {

        //判断用户是否存在
        User userFromDatabase = userMapper.selectOne(new QueryWrapper<User>()
                .eq("telephone", telephone));

        // An unknown telephone returns 415 before any club lookup.
        if(Objects.isNull(userFromDatabase))
        {
            //用户不存在
            return new ResponseResult(415, "用户不存在");
        }

        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        // Removal is scoped to the caller's current club, so the caller needs a player_last_club
        // row.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));

        //移除用户
        clubPlayerMapper.delete(new QueryWrapper<ClubPlayer>()
                .eq("player_id", userFromDatabase.getId())
                .eq("club_id",playerLastClub.getLastClubId()));

        // The number of deleted rows is not checked, so a user who was not a member also gets 200.
        return new ResponseResult(200,"删除成功");
    }

    /**
     * 在当前俱乐部下修改指定用户的角色
     *
     * @param telephone
     * @param role
     * @return
     */
    @Override
    @Transactional
    public ResponseResult modifyRole(String telephone, String role) {
        //验证权限合法性
        if(!role.equals("ROLE_CLUB_ADMIN") && !role.equals("ROLE_CLUB_PLAYER"))
        {
            // Same two club roles as addUserToClub, but reported with status 418.
            return new ResponseResult(418,"权限不合法");
        }
        //判断用户是否存在
        User userFromDatabase = userMapper.selectOne(new QueryWrapper<User>()
                .eq("telephone", telephone));

        // 417 is also returned below for a user who is not in the club, so callers cannot tell
        // those two cases apart.
        if(Objects.isNull(userFromDatabase))
        {
            //用户不存在
            return new ResponseResult(417, "用户不存在");
        }

        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();

        // The membership looked up is the one in the caller's current club.
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));

        //查找该用户在当前俱乐部的身份
        ClubPlayer clubPlayer = clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>()
                .eq("player_id", userFromDatabase.getId())
                .eq("club_id", playerLastClub.getLastClubId()));
        //如果不存在，也返回找不到用户
        if(Objects.isNull(clubPlayer))
        {
            return new ResponseResult(417,"用户不存在");
        }

        //修改权限
        clubPlayer.setRole(role);
        // Only the club_player role changes; the user's account-level roleList and currentRole are
        // untouched.
        clubPlayerMapper.updateById(clubPlayer);

        return new ResponseResult(200,"修改成功");

    }

    /**
     * 用户修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @return
     */
    @Override
    @Transactional
    public ResponseResult modifyPassword(String oldPassword, String newPassword) {

        //获取用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        // The stored hash is read fresh from the database rather than from the principal.
        User user = userMapper.selectById(userId);
        //校验旧密码
        BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
        // matches hashes the raw old password with the salt embedded in the stored hash; a
        // mismatch returns 419 before anything is written.
        if(!passwordEncoder.matches(oldPassword,user.getPassword()))
        {
            //如果密码错误
            return new ResponseResult(419,"旧密码错误");
        }

        //对新密码进行加密
        String newPasswordEncoder = passwordEncoder.encode(newPassword);
        user.setPassword(newPasswordEncoder);
        // The new hash is saved before logout, so the caller has to log in again with the new
        // password.
        userMapper.updateById(user);

        //退出登录
        loginService.logout();

        return new ResponseResult(200,"成功");
    }

    /**
     * 用户修改用户名
     *
     * @param newUserName
     * @return
     */
    @Override
    public ResponseResult modifyUsername(String newUserName) {
        //获取用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        User user = userMapper.selectById(userId);
        // Login looks users up by telephone, so changing the username does not affect
        // loadUserByUsername.
        user.setUsername(newUserName);
        userMapper.updateById(user);
        return new ResponseResult(200,"成功");
    }

    /**
     * 获取当前登陆用户的信息
     *
     * @return
     */
    @Override
    public ResponseResult getLoginUserInfo() {

        //获取用户id
        UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        LoginUser loginUser = (LoginUser) authentication.getPrincipal();
        String userId = loginUser.getUser().getId();
        //查询用户表中的用户信息
        User user = userMapper.selectById(userId);
        //将User对象封装为Dto对象
        UserDto userDto = new UserDto(user);
        //查询用户的最后一个俱乐部id---->player_last_club
        PlayerLastClub playerLastClub = playerLastClubMapper.selectOne(new QueryWrapper<PlayerLastClub>()
                .eq("player_id", userId));
        //查询用户的最后一个俱乐部
        Club club = clubMapper.selectById(playerLastClub.getLastClubId());
        //查询用户在俱乐部的对应权限
        ClubPlayer clubPlayer = clubPlayerMapper.selectOne(new QueryWrapper<ClubPlayer>()
                .eq("club_id", playerLastClub.getLastClubId())
                .eq("player_id", userId));
        //补充dto对象中的最后俱乐部和身份信息
        userDto.setLastClubId(playerLastClub.getLastClubId());
        // The club may be missing for the recorded id, in which case the name is null.
        userDto.setLastClubName(Objects.isNull(club) ? null : club.getName());
        // A ROLE_ADMIN current role takes precedence and is shown as ROLE_CLUB_ADMIN even without
        // a membership; otherwise the membership role is used, and with neither, clubRole is not
        // set here.
        if(user.getCurrentRole().equals("ROLE_ADMIN"))
        {
            //当前权限为admin时，在俱乐部中视为俱乐部管理员
            userDto.setClubRole("ROLE_CLUB_ADMIN");
        }else if(!Objects.isNull(clubPlayer))
        {
            userDto.setClubRole(clubPlayer.getRole());
        }

        return new ResponseResult(200,"成功",userDto);
    }


}
