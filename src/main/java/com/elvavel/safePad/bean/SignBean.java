/*
 * Signature column list response: a BaseListResponse whose rows are the nested RowsBean.
 */
package com.elvavel.safePad.bean;

/**
 * 签字栏
 */
public class SignBean extends BaseListResponse<SignBean.RowsBean> {

    /**
     * One column: type, display name, column name and column value, all Strings. Template's
     * columnSettingPO has the same four fields, so values can be copied between them one by one.
     */
    public static class RowsBean {

        private String type;
        private String name;
        private String columnName;
        private String columnValue;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnValue() {
            return columnValue;
        }

        public void setColumnValue(String columnValue) {
            this.columnValue = columnValue;
        }
    }
}
