/*
 * Unchecked exception carrying the server's error message as its detail message.
 */
package com.elvavel.safePad.http.common;

/**
 * 服务器返回错误, message 为服务器的错误信息
 */
public class ServerResponseException extends RuntimeException {

    public ServerResponseException(String message) {
        super(message);
    }
}
