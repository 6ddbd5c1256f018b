/*
 * Card list response: BaseListResponse bound to the nested RowsBean, and each row holds an id, a
 * card number and a bank name as strings.
 */
package com.elvavel.safePad.bean;

/**
 * 工资卡列表
 */
public class BankCardBean extends BaseListResponse<BankCardBean.RowsBean> {

    /**
     * PayCardListAdapter binds only cardNo and bankName; the id is not displayed there.
     */
    public static class RowsBean {

        private String id;
        private String cardNo;
        private String bankName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
