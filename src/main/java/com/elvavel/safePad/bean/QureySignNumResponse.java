/*
 * Adds a single QureySignBean payload to BaseResponse, held in data and null until set.
 */
package com.elvavel.safePad.bean;

public class QureySignNumResponse extends BaseResponse {
    private QureySignBean data;

    public QureySignBean getData() {
        return data;
    }

    public void setData(QureySignBean data) {
        this.data = data;
    }
}
