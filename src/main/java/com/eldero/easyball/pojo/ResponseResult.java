/*
 * Carries each service answer as a status code, a message and optional data; the two-argument
 * constructor leaves data null. This status is the application's own code and can differ from the
 * HTTP status, for example 410 inside an HTTP 200.
 */
package com.eldero.easyball.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ResponseResult<T> {
    private Integer status;
    private String msg;
    private T data;

    public ResponseResult(Integer status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public ResponseResult(Integer status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }
}
