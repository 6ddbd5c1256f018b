/*
 * Wraps one GetPersonBasicByIdBean as data on top of BaseResponse; data is null until setData
 * runs.
 */
package com.elvavel.safePad.bean;

public class GetPersonBasicResponse extends BaseResponse {

    private GetPersonBasicByIdBean data;

    public GetPersonBasicByIdBean getData() {
        return data;
    }

    public void setData(GetPersonBasicByIdBean data) {
        this.data = data;
    }
}
