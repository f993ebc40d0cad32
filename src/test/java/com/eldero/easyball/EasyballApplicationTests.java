/*
 * Starts the full Spring Boot context and runs manual checks against mappers and utilities. Each
 * test prints its result to standard output and asserts nothing, so a test fails only if it
 * throws.
 */
package com.eldero.easyball;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eldero.easyball.mapper.ClubMapper;
import com.eldero.easyball.mapper.ClubPlayerMapper;
import com.eldero.easyball.mapper.GameImageMapper;
import com.eldero.easyball.mapper.UserMapper;
import com.eldero.easyball.pojo.Club;
import com.eldero.easyball.pojo.User;
import com.eldero.easyball.utils.JwtUtil;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

@SpringBootTest
class EasyballApplicationTests {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private ClubMapper clubMapper;

    @Autowired
    private ClubPlayerMapper clubPlayerMapper;

    @Autowired
    private GameImageMapper gameImageMapper;


    @Test
    public void TestBCryptPasswordEncoder(){
        // BCrypt uses a random salt, so each run prints a different hash for the same input.
        BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
        String encode = passwordEncoder.encode("10000000000");
        System.out.println(encode);
    }

    @Test
    void contextLoads() {
    }

    @Test
    public void testApplicationHome(){
        // ApplicationHome works out the directory this class was loaded from, a jar's folder or
        // the classes directory.
        ApplicationHome applicationHome = new ApplicationHome(this.getClass());
        System.out.println(applicationHome.getDir());
    }

    @Test
    public void testSelectAllClubByUserId(){
        // The result depends on this fixed user id being present in the connected database;
        // otherwise an empty list is printed.
        List<Club> clubs = clubPlayerMapper.selectAllClubByUserId("1760191788309561344");
        System.out.println(clubs);
    }

    @Test
    public void testString(){
        String projects = "[\"java\",\"pyhton\",\"C++\"]";
        // Parses the JSON array text into a JSONArray of three strings.
        JSONArray jsonArray = JSONArray.parseArray(projects);
        System.out.println(jsonArray);
    }

    @Test
    public void testUserMapper(){
        // An empty QueryWrapper adds no conditions, so every row of the table is selected.
        List<User> users = userMapper.selectList(new QueryWrapper<>());
        System.out.println(users);
    }

    @Test
    public void testClubMapper(){
        List<Club> clubs = clubMapper.selectList(new QueryWrapper<>());
        System.out.println(clubs);
    }

    @Test
    public void testUUID(){
        // Prints one freshly generated id from JwtUtil.
        System.out.println(JwtUtil.getUUID());
    }

}
