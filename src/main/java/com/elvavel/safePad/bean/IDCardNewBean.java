/*
 * Holds one card's fields as plain Strings plus raw photo bytes, with no parsing or validation.
 * Birthday and validPeriod stay as text here, while IdCardBeanBean in GetPersonBasicByIdBean keeps
 * birthday as a long, so moving data between them needs a conversion that this class does not do.
 */
package com.elvavel.safePad.bean;

/**
 * 读卡得到的身份证信息
 */
public class IDCardNewBean {

    private String name;
    private String sex;
    private String nation;
    /**
     * Text form of the birth date; it is never parsed here, so its format is whatever the setter
     * received.
     */
    private String birthday;
    private String address;
    private String idNo;
    private String issueUnit;
    private String validPeriod;
    /**
     * The setter keeps the array reference and the getter returns that same array, so changing the
     * bytes outside changes this object; the field is null until set.
     */
    private byte[] photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIssueUnit() {
        return issueUnit;
    }

    public void setIssueUnit(String issueUnit) {
        this.issueUnit = issueUnit;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }
}
