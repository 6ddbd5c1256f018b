/*
 * Poor-record list response: a BaseListResponse whose rows are the nested RowsBean.
 */
package com.elvavel.safePad.bean;

/**
 * 不良记录
 */
public class PoorRecordBean extends BaseListResponse<PoorRecordBean.RowsBean> {

    /**
     * One record, made up of its id, the name of the project it belongs to, the text content and a
     * creation time.
     */
    public static class RowsBean {

        private String id;
        private String projectName;
        private String content;
        /**
         * Boxed Long, so a row without a creation time yields null, and unboxing it then throws
         * NullPointerException.
         */
        private Long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }
    }
}
