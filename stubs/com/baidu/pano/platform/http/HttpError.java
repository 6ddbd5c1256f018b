// Stand-in for the Baidu panorama SDK's HTTP error, which its HttpResponse names.
package com.baidu.pano.platform.http;

/**
 * HTTP 请求错误
 */
public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }
}
