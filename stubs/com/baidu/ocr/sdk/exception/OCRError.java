// Stand-in for the Baidu OCR SDK's error type: an error code, a message and the server's log id.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;
    private long logId;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OCRError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }
}
