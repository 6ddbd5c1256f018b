// Stand-in for the Baidu panorama SDK's HTTP callbacks, which its HttpResponse names.
package com.baidu.pano.platform.http;

/**
 * HTTP 请求回调
 */
public interface HttpCallbacks {

    /**
     * 成功响应携带的回调
     */
    interface Callback {
    }
}
