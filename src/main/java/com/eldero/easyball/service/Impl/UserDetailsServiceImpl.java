/*
 * Turns a login identifier, treated as a telephone number, into the Spring Security principal. It
 * finds the user row whose telephone column equals the value, throws UsernameNotFoundException
 * when there is none, and otherwise wraps the user in a LoginUser whose only authority is the
 * user's current role.
 */
package com.eldero.easyball.service.Impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.PlayerLastClubMapper;
import com.eldero.easyball.mapper.UserMapper;
import com.eldero.easyball.pojo.LoginUser;
import com.eldero.easyball.pojo.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * @Description SpringSecurity需要的UserDetails
 */
@Service
public class UserDetailsServiceImpl implements UserDetailsService {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private PlayerLastClubMapper playerLastClubMapper;

    @Autowired
    private ClubPlayerMapper clubPlayerMapper;

    @Override
    public UserDetails loadUserByUsername(String telephone) throws UsernameNotFoundException {

        //查询用户信息
        User user = userMapper.selectOne(
                new QueryWrapper<User>().eq("telephone",telephone)
        );

        //如果用户名不存在
        if(Objects.isNull(user))
        {
            // The UserDetailsService contract signals an unknown user with this exception rather
            // than a null return, so authentication fails here.
            throw new UsernameNotFoundException("用户名错误");
        }

        //当前角色作为权限信息封装到LoginUser中
        List<String> list = new ArrayList<>();
        // Only the current role becomes an authority, not the whole role list, e.g. roleList
        // ["ROLE_USER","ROLE_ADMIN"] with currentRole ROLE_USER yields the authorities
        // [ROLE_USER].
        list.add(user.getCurrentRole());
        return new LoginUser(user, list);
    }
}
