/*
 * Extends User with the user's last club id, last club name and club role, and can be built from
 * an existing User.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.User;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserDto extends User {

    private String lastClubId;
    private String lastClubName;

    private String clubRole;

    /**
     * Copies id, username, current role, creation time, role list and telephone; the last club id
     * and name start as empty strings, while clubRole stays null.
     */
    public UserDto(User user) {
        this.setId(user.getId());
        this.setUsername(user.getUsername());
        this.setCurrentRole(user.getCurrentRole());
        this.setCreateAt(user.getCreateAt());
        this.setRoleList(user.getRoleList());
        this.setTelephone(user.getTelephone());
        this.setLastClubId("");
        this.setLastClubName("");
    }

}
