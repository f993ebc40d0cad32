package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

// 用户实体类
@TableName("user")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class User implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    @TableField(value = "username")
    private String username;

    @TableField(value = "password")
    private String password;

    @TableField(value = "telephone")
    private String telephone;

    /**
     * JSON text of the roles the user holds, e.g. ["ROLE_USER"].
     */
    @TableField(value = "role_list")
    private String roleList;

    // current_role is a reserved word in MariaDB, so the column name is quoted.
    @TableField(value = "`current_role`")
    private String currentRole;

    @TableField(value = "create_at")
    private Date createAt;

    @TableField(value = "is_enable")
    private Boolean isEnable;
}
