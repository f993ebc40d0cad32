/*
 * Wraps the User row together with the list of authority names read by the token filter and by
 * method security. At sign-in, Spring Security reads the telephone and password hash through the
 * UserDetails methods. Afterwards fastjson writes the object to Redis and reads it back on every
 * request.
 */
package com.eldero.easyball.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Spring Security's view of a signed-in user, kept in Redis as JSON between requests.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LoginUser implements UserDetails {

    private User user;

    // 权限信息（当前角色）
    private List<String> permisssions;

    @Override
    @JSONField(serialize = false)
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Each string becomes a SimpleGrantedAuthority, so ["ROLE_ADMIN"] satisfies
        // hasRole('ADMIN'). Because serialize = false, only permisssions is stored in Redis, and
        // the authorities are rebuilt from it on each call.
        return permisssions.stream().map(SimpleGrantedAuthority::new).collect(Collectors.toList());
    }

    @Override
    public String getPassword() {
        // This is the stored hash that the PasswordEncoder compares with the submitted password at
        // sign-in.
        return user.getPassword();
    }

    // UserDetailsServiceImpl loads users by telephone
    @Override
    public String getUsername() {
        return user.getTelephone();
    }

    @Override
    public boolean isAccountNonExpired() {
        // The four account flags all return true, so none of them stops a sign-in; the User's
        // isEnable value is not read here.
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
