/*
 * Version information as a BaseResponse: data holds a version number string, a URL and an int
 * forceInstall value.
 */
package com.elvavel.safePad.bean;

/**
 * 版本信息
 */
public class VersionResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String number;
        private String url;
        /**
         * Primitive int, so a missing value reads as 0. number is a String, so comparing versions
         * as plain text would put "10" before "9".
         */
        private int forceInstall;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getForceInstall() {
            return forceInstall;
        }

        public void setForceInstall(int forceInstall) {
            this.forceInstall = forceInstall;
        }
    }
}
