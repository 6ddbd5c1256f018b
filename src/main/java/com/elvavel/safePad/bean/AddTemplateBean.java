/*
 * Response for creating an archive record: BaseResponse extended with a data object holding the
 * new record's id, its template id and its name.
 */
package com.elvavel.safePad.bean;

/**
 * 新建档案记录返回
 */
public class AddTemplateBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All three fields, ids included, are plain strings with bare getters and setters and no
     * checks.
     */
    public static class DataBean {

        private String id;
        private String templateId;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
