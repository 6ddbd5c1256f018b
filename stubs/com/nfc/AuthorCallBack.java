// Stand-in for the NFC ID-card reader SDK's authorisation callback (see NFCardReaderByRx).
package com.nfc;

public interface AuthorCallBack {
    void authorSuccess(String msg);

    void authorFailed(String msg);
}
