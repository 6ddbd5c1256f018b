// Stand-in for the ID-card image library's card record.
package com.melrotro.idcard.entity;

import android.graphics.Bitmap;

/**
 * 身份证信息与合成的正反面图片
 */
public class IdentityCard {
    private String name;
    private String sex;
    private String nation;
    /** yyyyMMdd */
    private String birthday;
    private String address;
    private String idNumber;
    private String issueUnit;
    /** 有效期起止 yyyyMMddyyyyMMdd（止可为“长期”） */
    private String validPeriod;
    private Bitmap photo;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;

    public IdentityCard(String name, String sex, String nation, String birthday, String address, String idNumber,
                        String issueUnit, String validPeriod, Bitmap photo) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.idNumber = idNumber;
        this.issueUnit = issueUnit;
        this.validPeriod = validPeriod;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIssueUnit() {
        return issueUnit;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public Bitmap getFrontBitmap() {
        return frontBitmap;
    }

    public void setFrontBitmap(Bitmap frontBitmap) {
        this.frontBitmap = frontBitmap;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    public void setBackBitmap(Bitmap backBitmap) {
        this.backBitmap = backBitmap;
    }
}
