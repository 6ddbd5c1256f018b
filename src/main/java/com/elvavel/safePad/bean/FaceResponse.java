/*
 * Extends BaseResponse with a nested data object that holds one string id, read through
 * getData().getId(). The data stays null until set.
 */
package com.elvavel.safePad.bean;

/**
 * 人脸采集返回
 */
public class FaceResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
