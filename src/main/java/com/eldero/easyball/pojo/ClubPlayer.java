/*
 * Maps one row of club_player, linking a player to a club with a club-level role. MyExpressionRoot
 * compares this role against ROLE_CLUB_ADMIN and ROLE_CLUB_PLAYER.
 */
package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/*
    球员与球队的关系，一个球员可以加入多个球队。
  */
@TableName("club_player")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ClubPlayer implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    @TableField(value = "club_id")
    private String clubId;

    @TableField(value = "player_id")
    private String playerId;

    @TableField(value = "create_at")
    private Date createAt;

    @TableField(value = "role")
    private String role;// 球队成员角色

    /**
     * Logical delete: a MyBatis-Plus delete sets is_enable to 0 instead of removing the row, and
     * generated queries return only rows where it is 1.
     */
    @TableLogic(value = "1", delval = "0")
    @TableField(value = "is_enable")
    private Boolean isEnable;


}
