/*
 * List response whose rows are RowsBean contract entries. Each has an id, a type, an end-way
 * string and three dates held as nullable Long values.
 */
package com.elvavel.safePad.bean;

/**
 * 劳动合同列表
 */
public class ContractBean extends BaseListResponse<ContractBean.RowsBean> {

    /**
     * Static nested row type, bound into BaseListResponse through the generic argument.
     */
    public static class RowsBean {

        private String id;
        private String type;
        private String endWay;
        /**
         * Boxed Long dates stay null when absent. Unboxing a null one into long throws
         * NullPointerException, so check before arithmetic such as contractEndDate minus
         * contractStartDate.
         */
        private Long signDate;
        private Long contractStartDate;
        private Long contractEndDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEndWay() {
            return endWay;
        }

        public void setEndWay(String endWay) {
            this.endWay = endWay;
        }

        public Long getSignDate() {
            return signDate;
        }

        public void setSignDate(Long signDate) {
            this.signDate = signDate;
        }

        public Long getContractStartDate() {
            return contractStartDate;
        }

        public void setContractStartDate(Long contractStartDate) {
            this.contractStartDate = contractStartDate;
        }

        public Long getContractEndDate() {
            return contractEndDate;
        }

        public void setContractEndDate(Long contractEndDate) {
            this.contractEndDate = contractEndDate;
        }
    }
}
