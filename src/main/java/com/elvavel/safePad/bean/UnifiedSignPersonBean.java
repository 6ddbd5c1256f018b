/*
 * Unified signing list of people still to sign. Each row holds only an id and a full name, the
 * same shape as SystemPeopleBean.RowsBean.
 */
package com.elvavel.safePad.bean;

/**
 * 统一签字：待签字人员
 */
public class UnifiedSignPersonBean extends BaseListResponse<UnifiedSignPersonBean.RowsBean> {

    public static class RowsBean {

        private String id;
        private String fullName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
    }
}
