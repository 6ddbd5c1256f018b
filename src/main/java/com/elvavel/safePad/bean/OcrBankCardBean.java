/*
 * Holds the result of bank card recognition: a BaseResponse whose data object carries the id and
 * URL of the stored file, together with the card number and bank name read from it.
 */
package com.elvavel.safePad.bean;

/**
 * 银行卡识别返回
 */
public class OcrBankCardBean extends BaseResponse {

    /**
     * Stays null when the response has no data object, so callers must check it before reading any
     * card field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String fileId;
        private String fileUrl;
        private String cardNo;
        private String bankName;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }
    }
}
