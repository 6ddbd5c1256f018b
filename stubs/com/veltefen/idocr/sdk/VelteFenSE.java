// Stand-in for the eID NFC reader SDK's read interface.
package com.veltefen.idocr.sdk;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * 读卡接口
 */
public interface VelteFenSE {
    /**
     * NFC 读卡（NFC 意图中的卡片）
     */
    void NFCreadCard(Intent intent);

    /**
     * 通过外部通道读卡
     *
     * @param des_type 0 自动判断，1 B 类卡，2 A 类卡
     */
    void ReadCard(int des_type, VelteFenReadCardCallBack callBack);

    void enableReaderMode(NfcAdapter nfcAdapter, Activity activity);

    void disableReaderMode();
}
