/*
 * Maps one row of the game table: a match between one of our teams and a named opponent, with both
 * scores, the venue and the related event.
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

// 比赛实体类
@TableName("game")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Game implements Serializable {
    private static final long serialVersionUID = -40356785423868312L;

    @TableId(value = "id")
    private String id;

    /**
     * The season year is stored separately from date, and GamePlayerMapper filters games on this
     * column.
     */
    @TableField(value = "year")
    private Long year;

    @TableField(value = "date")
    private Date date;

    @TableField(value = "our_team_id")
    private String ourTeamId;

    /**
     * The opponent is kept only as a name, while our side is referenced by id.
     */
    @TableField(value = "opponent_team_name")
    private String opponentTeamName;

    @TableField(value = "our_score")
    private Long ourScore;

    @TableField(value = "opponent_score")
    private Long opponentScore;

    @TableField(value = "event_id")
    private String eventId;

    @TableField(value = "venue")
    private String venue;

}
