/*
 * Maps the player_last_club table through MyBatis-Plus, pairing a player id with the id of that
 * player's last club; Lombok supplies accessors and both constructors.
 */
package com.eldero.easyball.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("player_last_club")
public class PlayerLastClub implements Serializable {

    private static final long serialVersionUID = -40356785423868312L;

    /**
     * The row's own key, separate from playerId.
     */
    @TableId("id")
    private String id;

    @TableField("player_id")
    private String playerId;

    @TableField("last_club_id")
    private String lastClubId;

}
