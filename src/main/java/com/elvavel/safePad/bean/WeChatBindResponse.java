/*
 * Adds a WeChatBindBean payload to BaseResponse, held in data and null until set.
 */
package com.elvavel.safePad.bean;

public class WeChatBindResponse extends BaseResponse {

    private WeChatBindBean data;

    public WeChatBindBean getData() {
        return data;
    }

    public void setData(WeChatBindBean data) {
        this.data = data;
    }

}
