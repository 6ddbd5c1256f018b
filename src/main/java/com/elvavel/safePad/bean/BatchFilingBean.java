/*
 * List response whose rows are RowsBean entries. Each row has an id, a code and a name, plus a
 * nested template reference with its own id and name. Total and rows come from BaseListResponse.
 */
package com.elvavel.safePad.bean;

/**
 * 批量建档：档案分类及其默认模板
 */
public class BatchFilingBean extends BaseListResponse<BatchFilingBean.RowsBean> {

    /**
     * Static nested row type; BaseListResponse fixes the list element type to it through the
     * generic argument.
     */
    public static class RowsBean {

        private String id;
        private String code;
        private String name;
        /**
         * Null until set, so read its id or name only after a null check.
         */
        private ArchivesTemplateNewBO archivesTemplateNewBO;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArchivesTemplateNewBO getArchivesTemplateNewBO() {
            return archivesTemplateNewBO;
        }

        public void setArchivesTemplateNewBO(ArchivesTemplateNewBO archivesTemplateNewBO) {
            this.archivesTemplateNewBO = archivesTemplateNewBO;
        }

        /**
         * Static nested class, so it can be built without an enclosing RowsBean instance.
         */
        public static class ArchivesTemplateNewBO {

            private String id;
            private String name;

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
        }
    }
}
