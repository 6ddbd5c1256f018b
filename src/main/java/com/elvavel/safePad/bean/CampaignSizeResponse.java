/*
 * Wraps a DataBean whose two count fields are strings, not numbers.
 */
package com.elvavel.safePad.bean;

/**
 * 安全活动数量（进行中、待归档）
 */
public class CampaignSizeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Counts are strings, so numeric use needs parsing: Integer.parseInt("3") gives 3, while a
         * null or non-numeric value throws NumberFormatException.
         */
        private String inProgressNum;
        private String toBeFiledNum;

        public String getInProgressNum() {
            return inProgressNum;
        }

        public void setInProgressNum(String inProgressNum) {
            this.inProgressNum = inProgressNum;
        }

        public String getToBeFiledNum() {
            return toBeFiledNum;
        }

        public void setToBeFiledNum(String toBeFiledNum) {
            this.toBeFiledNum = toBeFiledNum;
        }
    }
}
