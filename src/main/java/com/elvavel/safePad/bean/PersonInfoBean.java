/*
 * Gathers the fields of the person registration form into one Serializable object, so the whole
 * form can travel as a single value. Every field except headImage is a String, including times,
 * levels and statuses, so no parsing or validation happens here and callers format and check
 * values themselves. Images are held in three ways: four ids, one signature URL, and the head
 * image as raw bytes.
 */
package com.elvavel.safePad.bean;

import java.io.Serializable;

/**
 * 人员登记表单
 */
public class PersonInfoBean implements Serializable {

    /**
     * Identity number and full name are stored exactly as entered; no format is checked.
     */
    private String idNo;
    private String fullName;
    private String serialNumber;
    private String type;
    /**
     * categoryStatus and categoryStatusLevel are separate strings, so a level can be set without
     * its status or the other way round.
     */
    private String categoryStatus;
    private String categoryStatusLevel;
    private String certifiedStatus;
    private String postCode;
    private String departmentCode;
    /**
     * inTime is a String, not a number or date type, so its format is whatever the caller puts in.
     */
    private String inTime;
    private String degree;
    private String cellphone;
    private String team;
    private String workerLevel;
    private String member;
    /**
     * Plain String with no check. OcrBankCardBean.DataBean.cardNo is a String too, so a recognized
     * number can be copied across as is.
     */
    private String bankCardNum;
    private String honour;
    private String health;
    private String healthStatus;
    private String jobTitle;
    /**
     * These four hold ids rather than addresses, unlike signaturePicUrl below, so they refer to
     * images by id only.
     */
    private String photoId;
    private String pictureId;
    private String frontImageId;
    private String backImageId;
    private String signaturePicUrl;
    /**
     * The only field that is not a String. As part of a Serializable object, its bytes are written
     * out in full whenever the bean is serialized, so a large image makes the serialized form
     * large.
     */
    private byte[] headImage;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryStatus() {
        return categoryStatus;
    }

    public void setCategoryStatus(String categoryStatus) {
        this.categoryStatus = categoryStatus;
    }

    public String getCategoryStatusLevel() {
        return categoryStatusLevel;
    }

    public void setCategoryStatusLevel(String categoryStatusLevel) {
        this.categoryStatusLevel = categoryStatusLevel;
    }

    public String getCertifiedStatus() {
        return certifiedStatus;
    }

    public void setCertifiedStatus(String certifiedStatus) {
        this.certifiedStatus = certifiedStatus;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWorkerLevel() {
        return workerLevel;
    }

    public void setWorkerLevel(String workerLevel) {
        this.workerLevel = workerLevel;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getHonour() {
        return honour;
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getFrontImageId() {
        return frontImageId;
    }

    public void setFrontImageId(String frontImageId) {
        this.frontImageId = frontImageId;
    }

    public String getBackImageId() {
        return backImageId;
    }

    public void setBackImageId(String backImageId) {
        this.backImageId = backImageId;
    }

    public String getSignaturePicUrl() {
        return signaturePicUrl;
    }

    public void setSignaturePicUrl(String signaturePicUrl) {
        this.signaturePicUrl = signaturePicUrl;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this bean's
     * image.
     */
    public byte[] getHeadImage() {
        return headImage;
    }

    /**
     * Keeps the given array by reference, so later writes to the caller's array show up here.
     * Passing null clears the image.
     */
    public void setHeadImage(byte[] headImage) {
        this.headImage = headImage;
    }
}
