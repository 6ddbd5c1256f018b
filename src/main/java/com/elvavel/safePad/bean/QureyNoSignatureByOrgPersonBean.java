/*
 * Pairs an id and a code with a list of archive templates, each of which is given only as an id
 * and a name.
 */
package com.elvavel.safePad.bean;

import java.util.List;

public class QureyNoSignatureByOrgPersonBean {

    private String id;
    private String code;
    /**
     * Null when no list was set. A missing list and an empty list are different states here, so
     * callers should check for null before iterating.
     */
    private List<ArchivesTemplateBOListBean> archivesTemplateBOList;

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

    public List<ArchivesTemplateBOListBean> getArchivesTemplateBOList() {
        return archivesTemplateBOList;
    }

    public void setArchivesTemplateBOList(List<ArchivesTemplateBOListBean> archivesTemplateBOList) {
        this.archivesTemplateBOList = archivesTemplateBOList;
    }

    /**
     * Minimal template entry holding just an id and a display name.
     */
    public static class ArchivesTemplateBOListBean {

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
