/*
 * Adds the player's name and telephone to a club-player record, building the record by copying
 * fields from an existing ClubPlayer.
 */
package com.eldero.easyball.pojo.Dto;

import com.eldero.easyball.pojo.ClubPlayer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ClubPlayerDto extends ClubPlayer {
    private String playerName;
    private String telephone;

    /**
     * Copies six base fields one by one through the setters; playerName and telephone stay null
     * until set separately.
     */
    public ClubPlayerDto(ClubPlayer clubPlayer) {
        this.setId(clubPlayer.getId());
        this.setPlayerId(clubPlayer.getPlayerId());
        this.setClubId(clubPlayer.getClubId());
        this.setRole(clubPlayer.getRole());
        this.setCreateAt(clubPlayer.getCreateAt());
        this.setIsEnable(clubPlayer.getIsEnable());
    }
}
