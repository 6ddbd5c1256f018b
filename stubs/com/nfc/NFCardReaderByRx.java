// Stand-in for the NFC ID-card reader SDK. init(appKey, appSec, ...) is the SDK's licence
// authorisation: this stand-in holds no licence, so it always refuses through authorFailed, and
// without authorisation no card is read and no head photo is decoded (errorBack / decodeFailed).
package com.nfc;

import android.app.Activity;
import android.content.Intent;

public class NFCardReaderByRx {
    private static final String NOT_AUTHORIZED = "未授权：本机没有 NFC 读卡授权";
    private static NFCardReaderByRx instance;

    public static synchronized NFCardReaderByRx getInstance() {
        if (instance == null) {
            instance = new NFCardReaderByRx();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, String appSec, Boolean useNetImage, AuthorCallBack callBack) {
        callBack.authorFailed(NOT_AUTHORIZED);
    }

    public void readCardCore(Intent intent, ReadCallBack callBack) {
        callBack.errorBack(NOT_AUTHORIZED);
    }

    public void decodeImageForNet(byte[] head, DecodeHeadForNetCallBack callBack) {
        callBack.decodeFailed(NOT_AUTHORIZED);
    }
}
