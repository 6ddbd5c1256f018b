/*
 * Flat record of three strings, idNo, type and imageId, with plain accessors and no validation;
 * each stays null until its setter runs.
 */
package com.elvavel.safePad.bean;

/**
 * 指纹登记项
 */
public class FingetImageBeam {

    private String idNo;
    private String type;
    private String imageId;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
