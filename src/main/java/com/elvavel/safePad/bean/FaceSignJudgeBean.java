/*
 * Response wrapper whose DataBean holds a single value string. getData() is null until set, so
 * check it before calling getValue().
 */
package com.elvavel.safePad.bean;

/**
 * 系统参数（按 key 查询）
 */
public class FaceSignJudgeBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
