/*
 * Starts the Spring Boot application, registers the MyBatis mapper interfaces found in
 * com.eldero.easyball.mapper, and provides one RestTemplate bean for injection.
 */
package com.eldero.easyball;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
@MapperScan("com.eldero.easyball.mapper")
public class EasyballApplication {

    public static void main(String[] args) {
        SpringApplication.run(EasyballApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // Building from the injected RestTemplateBuilder keeps Spring Boot's configured defaults
        // and adds SafeRestTemplateInterceptor to every request this template sends.
        return builder.additionalInterceptors(new SafeRestTemplateInterceptor()).build();
    }

}
