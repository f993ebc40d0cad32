/*
 * Maps one row of the club table through MyBatis-Plus, with id as the key column and the creation
 * time in create_at. Lombok generates the accessors, equals and hashCode, plus an empty and an
 * all-field constructor.
 */
package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

// 俱乐部实体类
@TableName("club")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Club implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    @TableField(value = "name")
    private String name;

    @TableField(value = "city")
    private String city;

    @TableField(value = "create_at")
    private Date createAt;
}
