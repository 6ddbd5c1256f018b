/*
 * Carries one GetFailBean as data on top of what BaseResponse holds; data stays null until set.
 */
package com.elvavel.safePad.bean;

public class GetFailDetailResponse extends BaseResponse {

    private GetFailBean data;

    public GetFailBean getData() {
        return data;
    }

    public void setData(GetFailBean data) {
        this.data = data;
    }
}
