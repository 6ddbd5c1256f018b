/*
 * Holds one attachment as a file id, a file URL and an int type.
 */
package com.elvavel.safePad.bean;

/**
 * 合同/工资卡附件（type 为 1 表示已上传）
 */
public class ContractFileBean {

    private String fileId;
    private String fileUrl;
    private int type;

    /**
     * Leaves both strings null and type at 0.
     */
    public ContractFileBean() {
    }

    /**
     * Sets all three fields at once. No argument is checked, so nulls are stored as given.
     */
    public ContractFileBean(String fileId, String fileUrl, int type) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
