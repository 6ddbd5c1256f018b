/*
 * Unified signing template list response: each row gives a template's id, name and code, with a
 * count of unfinished items.
 */
package com.elvavel.safePad.bean;

public class UnifiedSignTemplatesBean extends BaseListResponse<UnifiedSignTemplatesBean.RowsBean> {

    public static class RowsBean {

        private String id;
        private String name;
        private String code;
        /**
         * A primitive int, so an absent value reads as 0 rather than null and cannot be told apart
         * from a real count of zero.
         */
        private int notFinishNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getNotFinishNum() {
            return notFinishNum;
        }

        public void setNotFinishNum(int notFinishNum) {
            this.notFinishNum = notFinishNum;
        }
    }
}
