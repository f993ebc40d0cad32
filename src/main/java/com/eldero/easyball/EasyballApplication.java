package com.eldero.easyball;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("com.eldero.easyball.mapper")
public class EasyballApplication {

    public static void main(String[] args) {
        SpringApplication.run(EasyballApplication.class, args);
    }

}
