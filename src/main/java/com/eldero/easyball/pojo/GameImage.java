/*
 * Maps one row of game_image. Each row holds a single image path tied to a game through game_id,
 * so a game can have several images, each with its own creation time and rank value.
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

/*
    比赛图片实体类
 */
@TableName("game_image")// 指定数据库表的名称
@Data
@AllArgsConstructor
@NoArgsConstructor
public class GameImage implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    @TableField(value = "game_id")
    private String gameId;

    @TableField(value = "image_path")
    private String imagePath;

    @TableField(value = "create_at")
    private Date createAt;

    @TableField(value = "image_rank")
    private Long imageRank;

}
