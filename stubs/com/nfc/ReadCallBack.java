// Stand-in for the NFC ID-card reader SDK's card-read callback (see NFCardReaderByRx).
package com.nfc;

public interface ReadCallBack {
    void processBack(String msg);

    void errorBack(String msg);

    void successRead(UserInfo bean);

    void headMsg(String base64Head);
}
