// Stand-in for the eID NFC reader SDK's NFC reader-mode callback.
package com.veltefen.jni;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

/**
 * NFC 读卡模式下发现卡片时读卡
 */
class ReaderCallback implements NfcAdapter.ReaderCallback {
    private final EIDReadCardJNI jni;

    ReaderCallback(EIDReadCardJNI jni) {
        this.jni = jni;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        jni.nfcReadCard(tag);
    }
}
