// Stand-in for the Baidu OCR SDK entry point. initAccessToken is the SDK's licence check: this
// stand-in holds no licence, so it always refuses through onError and never hands out a token.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    /** 授权失败的错误码 */
    private static final int LICENSE_REFUSED = 110;
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(LICENSE_REFUSED, "licence 校验失败：本机没有百度 OCR 授权"));
    }
}
