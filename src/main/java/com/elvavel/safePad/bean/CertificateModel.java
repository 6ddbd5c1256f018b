/*
 * Response wrapper with a DataBean of four certificate fields: number, issue date, sign place and
 * invalid date, each one a string.
 */
package com.elvavel.safePad.bean;

/**
 * 证书识别结果
 */
public class CertificateModel extends BaseResponse {

    /**
     * Null until set, so check getData() before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String number;
        /**
         * Dates are kept as raw strings and no format is enforced. Callers that compare or display
         * them must parse them in whatever format the values carry.
         */
        private String issueDate;
        private String signPlace;
        private String invalidateDate;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getSignPlace() {
            return signPlace;
        }

        public void setSignPlace(String signPlace) {
            this.signPlace = signPlace;
        }

        public String getInvalidateDate() {
            return invalidateDate;
        }

        public void setInvalidateDate(String invalidateDate) {
            this.invalidateDate = invalidateDate;
        }
    }
}
