/*
 * Maps a row of the event table, holding only its id and name, through MyBatis-Plus. Lombok
 * generates the accessors and both constructors. Game bodies refer to an event by this id.
 */
package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

// 赛事实体类
@TableName("event")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Event implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    @TableField(value = "name")
    private String name;
}
