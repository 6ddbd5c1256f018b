// Stand-in for the NFC ID-card reader SDK's head-photo decoding callback (see NFCardReaderByRx).
package com.nfc;

import android.graphics.Bitmap;

public interface DecodeHeadForNetCallBack {
    void decodeSuccess(Bitmap head);

    void decodeFailed(String failedMsg);
}
