package com.baidu.pano.platform.http;

/**
 * HTTP 响应信息封装
 */
public class HttpResponse<T> {

    /**
     *
     * 用于http response的获取成功的回调接口
     *
     * @param <T>
     */
    public interface SuccessListener<T> {
        public void onSuccess(T entity);
    }

    /**
     * 用于http response的获取失败的回调接口
     */
    public interface ErrorListener {
        public void onError(HttpError error);
    }

    /**
     * Null in a failed response. A successful response may also carry null data, because success
     * is judged by the error alone.
     */
    public final T data;

    public final HttpCallbacks.Callback callback;

    /** Returned error or null */
    public final HttpError error;

    /**
     * Mutable, unlike the other fields, and never set here, so both factories start it false.
     */
    public boolean cancelled = false;

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> HttpResponse<T> of(T data, HttpCallbacks.Callback callback) {
        return new HttpResponse<T>(data, callback);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> HttpResponse<T> failure(HttpError error) {
        return new HttpResponse<T>(error);
    }

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        return error == null;
    }


    private HttpResponse(T data, HttpCallbacks.Callback callback) {
        this.data = data;
        this.callback = callback;
        this.error = null;
    }

    /**
     * Failure responses carry no callback, so callback is only meaningful when isSuccess() is
     * true.
     */
    private HttpResponse(HttpError error) {
        this.data = null;
        this.callback = null;
        this.error = error;
    }
}
