/*
 * List response of system people, where each row holds only an id and a full name.
 */
package com.elvavel.safePad.bean;

public class SystemPeopleBean extends BaseListResponse<SystemPeopleBean.RowsBean> {

    /**
     * Same shape as UnifiedSignPersonBean.RowsBean: just id and fullName.
     */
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
