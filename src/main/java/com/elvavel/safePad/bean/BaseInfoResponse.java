/*
 * Adds a BaseInfoBean data field, null until set, to the inherited response fields.
 */
package com.elvavel.safePad.bean;

public class BaseInfoResponse extends BaseResponse {

    private BaseInfoBean data;

    public BaseInfoBean getData() {
        return data;
    }

    public void setData(BaseInfoBean data) {
        this.data = data;
    }
}
