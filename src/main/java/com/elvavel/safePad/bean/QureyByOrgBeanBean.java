/*
 * Holds one archive category: its id, name, code, a file URL and a selected marker.
 */
package com.elvavel.safePad.bean;

/**
 * 档案分类
 */
public class QureyByOrgBeanBean {

    private String id;
    private String name;
    private String code;
    private String fileUrl;
    /**
     * selected is a String, not a boolean, so any check against it compares text; null means the
     * value was never set.
     */
    private String selected;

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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
