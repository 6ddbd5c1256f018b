/*
 * Two callbacks, each receiving a BaseResponse: one for a finished request, one for the
 * not-logged-in case.
 */
package com.elvavel.safePad.http;

import com.elvavel.safePad.bean.BaseResponse;

public interface HttpListener {

    void onRequestFinish(BaseResponse baseResponse);

    void onNotLogin(BaseResponse baseResponse);

}
