/*
 * Maps one row of the game_player table through MyBatis-Plus: one player's goals, assists and MVP
 * flag in one game, with the club id and game date on the row.
 */
package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("game_player")
@NoArgsConstructor
@AllArgsConstructor
public class GamePlayer implements Serializable {

    private static final long serialVersionUID = -40356785423868312L;

    @TableId("id")
    private String id;

    @TableField("game_id")
    private String gameId;

    @TableField("club_id")
    private String clubId;

    @TableField("player_id")
    private String playerId;

    @TableField("game_date")
    private Date gameDate;

    /**
     * Because the field is a Boolean wrapper, Lombok names its accessors getIsMVP and setIsMVP,
     * which the DTO copy constructor calls.
     */
    @TableField("is_mvp")
    private Boolean isMVP;

    @TableField("goal")
    private Long goal;

    @TableField("assist")
    private Long assist;
}
