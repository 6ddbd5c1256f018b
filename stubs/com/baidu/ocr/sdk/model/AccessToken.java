// Stand-in for the Baidu OCR SDK's access token (only ever made by a granted licence; see OCR).
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
