/*
 * Adds a RegisterSucessBean payload to BaseResponse; data is package-private, so code in this
 * package can read it directly.
 */
package com.elvavel.safePad.bean;

public class RegisterSucessResponse extends BaseResponse {
   RegisterSucessBean data;

    public RegisterSucessBean getData() {
        return data;
    }

    public void setData(RegisterSucessBean data) {
        this.data = data;
    }
}
