/*
 * Holds one ID card result. Request metadata covers the log id, the jsonRes string, direction,
 * result count, risk type, image status and card side, and each card field has its own Word. Word
 * comes from the Baidu OCR SDK model package, so those fields carry that library's type rather
 * than plain strings. Nothing here fills the fields; they stay at Java defaults until their
 * setters run.
 */
package com.elvavel.safePad.bean;

import com.baidu.ocr.sdk.model.Word;

/**
 * 百度 OCR 身份证识别结果（DesignIDCardResultParser 解析）
 */
public class DesignIDCardResult {

    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long logId;
    private String jsonRes;
    /**
     * Primitive ints: direction and wordsResultNumber read 0 when unset, so 0 cannot be told apart
     * from a missing value.
     */
    private int direction;
    private int wordsResultNumber;
    /**
     * riskType, imageStatus and idCardSide are free strings; compare them with equals against the
     * expected values.
     */
    private String riskType;
    private String imageStatus;
    private String idCardSide;
    /**
     * Plain string, unlike the Word-typed card fields below; it is null when never set.
     */
    private String photo;
    /**
     * Each Word field is null when its value was never set, so getName() and the other getters can
     * return null and must be checked before use.
     */
    private Word address;
    private Word idNumber;
    private Word birthday;
    private Word gender;
    private Word name;
    private Word ethnic;
    private Word signDate;
    private Word expiryDate;
    private Word issueAuthority;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public void setWordsResultNumber(int wordsResultNumber) {
        this.wordsResultNumber = wordsResultNumber;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(String imageStatus) {
        this.imageStatus = imageStatus;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Word getAddress() {
        return address;
    }

    public void setAddress(Word address) {
        this.address = address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(Word idNumber) {
        this.idNumber = idNumber;
    }

    public Word getBirthday() {
        return birthday;
    }

    public void setBirthday(Word birthday) {
        this.birthday = birthday;
    }

    public Word getGender() {
        return gender;
    }

    public void setGender(Word gender) {
        this.gender = gender;
    }

    public Word getName() {
        return name;
    }

    public void setName(Word name) {
        this.name = name;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public void setEthnic(Word ethnic) {
        this.ethnic = ethnic;
    }

    public Word getSignDate() {
        return signDate;
    }

    public void setSignDate(Word signDate) {
        this.signDate = signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Word expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public void setIssueAuthority(Word issueAuthority) {
        this.issueAuthority = issueAuthority;
    }
}
