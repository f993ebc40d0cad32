/*
 * Holds a game update's id, venue and date, with Bean Validation rules applied when validated.
 */
package com.eldero.easyball.pojo.Dto;

import java.util.Date;

import javax.validation.constraints.Future;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class GameUpdateDto {
    @NotBlank
    private String id;

    @Size
    private String venue;

    /**
     * Null passes; a given date must lie after the current time.
     */
    @Future
    private Date date;
}
