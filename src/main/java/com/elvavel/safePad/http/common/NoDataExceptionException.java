/*
 * Unchecked exception for a server reply without data; ResponseObserver turns it into
 * onSuccess(null).
 */
package com.elvavel.safePad.http.common;

public class NoDataExceptionException extends RuntimeException {

    public NoDataExceptionException() {
        super("服务器没有返回对应的Data数据", new Throwable("Server error"));
    }

}
