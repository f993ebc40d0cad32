/*
 * Sets up Spring Security for a token-based service. It provides a BCrypt password encoder and
 * exposes the AuthenticationManager that LoginServiceImpl calls to sign users in. It also builds a
 * filter chain where every request except /user/login needs an authentication.
 * JwtAuthenticationTokenFilter creates that authentication from the token header before the
 * username-password filter runs. Requests that reach a protected path without one get a bare HTTP
 * 401 from the entry point.
 */
package com.eldero.easyball.config;

import com.eldero.easyball.filter.JwtAuthenticationTokenFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Token-based and stateless: only sign-in is open, and method security runs the @ex.hasRole checks.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    @Autowired
    private JwtAuthenticationTokenFilter jwtAuthenticationTokenFilter;

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt keeps the salt inside each hash, so stored passwords must be BCrypt hashes for
        // sign-in to match.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
        // Returns the manager Spring Boot builds from the context's user lookup and this
        // PasswordEncoder. The bean is exposed so the login service can inject it.
        return configuration.getAuthenticationManager();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF protection is off because the token travels in a header, not a cookie. STATELESS
        // stops Spring from keeping an HTTP session, so the filter must rebuild the authentication
        // on every request. The permitAll rule comes before anyRequest because the first matching
        // rule wins.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .authorizeRequests()
                .antMatchers("/user/login").permitAll()
                .anyRequest().authenticated()
                .and()
                .exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
                .and()
                .addFilterBefore(jwtAuthenticationTokenFilter, UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }
}
