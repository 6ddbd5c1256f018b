/*
 * Base of the response wrappers here, holding a result code, a message and a success flag.
 */
package com.elvavel.safePad.bean;

/**
 * 所有接口返回的基类：code 为 "200" 表示成功
 */
public class BaseResponse {

    private String code;
    private String message;
    /**
     * Primitive boolean, false when never set. It is stored apart from code, so nothing keeps the
     * two in step.
     */
    private boolean success;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
