/*
 * Base RxJava observer for API calls that passes each emitted value to onSuccess and maps errors
 * to user-facing callbacks. onError sorts the throwable by type: network, timeout and parse
 * failures become an ExceptionReason passed to onException, which shows a matching toast. Server
 * errors go to onFail with their message, and a missing-data error becomes onSuccess(null).
 * Subclasses implement onSuccess and may override onFail, onException and onFinish.
 */
package com.elvavel.safePad.http.common;

import android.widget.Toast;

import com.elvavel.safePad.R;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // onFinish runs after every value, since onComplete does nothing here.
        onSuccess(t);
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // HTTP error statuses count as BAD_NETWORK; SocketTimeoutException is a subclass of
        // InterruptedIOException, so both land in CONNECT_TIMEOUT.
        if (e instanceof HttpException) {//响应错误异常
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException
                || e instanceof SocketTimeoutException) {
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else if (e instanceof ServerResponseException) {
            //服务器错误
            onFail(e.getMessage());
        } else if (e instanceof NoDataExceptionException) {
            //Data为null
            onSuccess(null);
        } else if (e instanceof ProtocolException){
            onFinish();
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
        // Runs after every branch, so onFinish always follows the error callback.
        onFinish();
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFail(String msg) {
        ToastUtils.show(msg);
    }

    public void onException(ExceptionReason reason) {
        // UNKNOWN_ERROR has no case, so by default it shows nothing.
        switch (reason) {
            case PARSE_ERROR:
                ToastUtils.show(R.string.parse_error, Toast.LENGTH_SHORT);
                break;
            case BAD_NETWORK:
                ToastUtils.show(R.string.bad_network, Toast.LENGTH_SHORT);
                break;
            case CONNECT_ERROR:
                ToastUtils.show(R.string.connect_error, Toast.LENGTH_SHORT);
                break;
            case CONNECT_TIMEOUT:
                ToastUtils.show(R.string.connect_timeout, Toast.LENGTH_SHORT);
                break;
        }
    }
    /**
     * No-op hook for subclasses to end a loading state after a value or an error.
     */
    public void onFinish() {
    }
    public enum ExceptionReason {
        PARSE_ERROR,     //解析数据失败
        BAD_NETWORK,    //网络问题
        CONNECT_ERROR,   //连接错误
        CONNECT_TIMEOUT, //连接超时
        UNKNOWN_ERROR,   //未知错误
    }
}
