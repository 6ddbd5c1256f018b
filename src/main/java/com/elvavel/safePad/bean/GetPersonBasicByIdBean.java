/*
 * Gathers one person's records into a single holder: a person record of id, name, department, team
 * and status strings, an identity-card record, three ImageBean references and a list of
 * ItemFingerprint entries. The three nested static classes are plain field holders, and the card
 * record also holds its own ImageBean. Nothing links the parts: idNo is stored separately in the
 * card record and the person record, and no code here keeps the two equal. Every object-typed
 * field starts null and the two long fields start at 0 until their setters run, so readers must
 * check each part before use.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 人员档案（人员、身份证、照片、指纹）
 */
public class GetPersonBasicByIdBean {

    /**
     * Identity-card part, null until setIdCardBean runs; holders of this object should check it
     * before reading the card fields.
     */
    private IdCardBeanBean idCardBean;
    /**
     * Person part, null until set; it is a separate object from idCardBean, so a change to one
     * record does not show up in the other.
     */
    private OrgPersonBeanBean orgPersonBean;
    /**
     * photoImage, frontImage and backImage share the ImageBean type and differ only by field, so
     * the right getter picks which picture is meant; each may be null independently.
     */
    private ImageBean photoImage;
    private ImageBean frontImage;
    private ImageBean backImage;
    /**
     * Fingerprint entries reuse ItemFingerprint, the same type that IdCardResultResponse.DataBean
     * uses, so one list type serves both replies.
     */
    private List<ItemFingerprint> fingerPrintPOS;

    public IdCardBeanBean getIdCardBean() {
        return idCardBean;
    }

    public void setIdCardBean(IdCardBeanBean idCardBean) {
        this.idCardBean = idCardBean;
    }

    public OrgPersonBeanBean getOrgPersonBean() {
        return orgPersonBean;
    }

    public void setOrgPersonBean(OrgPersonBeanBean orgPersonBean) {
        this.orgPersonBean = orgPersonBean;
    }

    public ImageBean getPhotoImage() {
        return photoImage;
    }

    public void setPhotoImage(ImageBean photoImage) {
        this.photoImage = photoImage;
    }

    public ImageBean getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(ImageBean frontImage) {
        this.frontImage = frontImage;
    }

    public ImageBean getBackImage() {
        return backImage;
    }

    public void setBackImage(ImageBean backImage) {
        this.backImage = backImage;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object's list.
     */
    public List<ItemFingerprint> getFingerPrintPOS() {
        return fingerPrintPOS;
    }

    /**
     * Keeps the reference as passed; a later change to the caller's list is seen here, and passing
     * null clears the fingerprints.
     */
    public void setFingerPrintPOS(List<ItemFingerprint> fingerPrintPOS) {
        this.fingerPrintPOS = fingerPrintPOS;
    }

    /**
     * Person record with identity, job, team, health and status fields, nearly all kept as
     * Strings. Codes and their display names are stored in pairs, such as postCode and postName or
     * degree and degreeName, and nothing here keeps a pair consistent.
     */
    public static class OrgPersonBeanBean {

        private String id;
        private String orgId;
        /**
         * Duplicates IdCardBeanBean.idNo; the two are set independently, so code that compares or
         * edits one should not assume the other matches.
         */
        private String idNo;
        private String fullName;
        private String cellphone;
        private String type;
        private String postCode;
        private String postName;
        private String departmentCode;
        private String departmentName;
        private String team;
        private String teamName;
        private String degree;
        private String degreeName;
        private String health;
        private String healthStatus;
        private String categoryStatus;
        private String categoryStatusLevel;
        private String certifiedStatus;
        private String workerLevel;
        private String partyMember;
        private String performancePerson;
        private String professionalTitle;
        private String bankCardNum;
        private String signaturePicUrl;
        /**
         * Flags such as isRealName, faceCollection and partyMember are Strings, not booleans, so
         * their meaning depends on whatever text is set and comparisons must be string
         * comparisons.
         */
        private String isRealName;
        private String idCardImgType;
        private String code;
        private String inOutStatus;
        private String faceCollection;
        /**
         * Age is stored as text and is not derived from IdCardBeanBean.birthday; the two can
         * disagree.
         */
        private String age;
        /**
         * Primitive long, so an unset value reads as 0 and cannot be told apart from a real 0; the
         * boxed Long inTime in GetRoasterDetailBean and NewCampaignSignListBean can be null
         * instead.
         */
        private long inTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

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

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public String getPostName() {
            return postName;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        public String getDepartmentCode() {
            return departmentCode;
        }

        public void setDepartmentCode(String departmentCode) {
            this.departmentCode = departmentCode;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getDegreeName() {
            return degreeName;
        }

        public void setDegreeName(String degreeName) {
            this.degreeName = degreeName;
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

        public String getWorkerLevel() {
            return workerLevel;
        }

        public void setWorkerLevel(String workerLevel) {
            this.workerLevel = workerLevel;
        }

        public String getPartyMember() {
            return partyMember;
        }

        public void setPartyMember(String partyMember) {
            this.partyMember = partyMember;
        }

        public String getPerformancePerson() {
            return performancePerson;
        }

        public void setPerformancePerson(String performancePerson) {
            this.performancePerson = performancePerson;
        }

        public String getProfessionalTitle() {
            return professionalTitle;
        }

        public void setProfessionalTitle(String professionalTitle) {
            this.professionalTitle = professionalTitle;
        }

        public String getBankCardNum() {
            return bankCardNum;
        }

        public void setBankCardNum(String bankCardNum) {
            this.bankCardNum = bankCardNum;
        }

        public String getSignaturePicUrl() {
            return signaturePicUrl;
        }

        public void setSignaturePicUrl(String signaturePicUrl) {
            this.signaturePicUrl = signaturePicUrl;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public String getIdCardImgType() {
            return idCardImgType;
        }

        public void setIdCardImgType(String idCardImgType) {
            this.idCardImgType = idCardImgType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getInOutStatus() {
            return inOutStatus;
        }

        public void setInOutStatus(String inOutStatus) {
            this.inOutStatus = inOutStatus;
        }

        public String getFaceCollection() {
            return faceCollection;
        }

        public void setFaceCollection(String faceCollection) {
            this.faceCollection = faceCollection;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public long getInTime() {
            return inTime;
        }

        public void setInTime(long inTime) {
            this.inTime = inTime;
        }
    }

    /**
     * Identity-card record: text fields for name, sex, nation, address, issuing unit and validity,
     * plus a photo id and an attached ImageBean. Unlike IDCardNewBean, which keeps birthday as a
     * String and the photo as raw bytes, this class keeps birthday as a long and points to the
     * photo by id and ImageBean.
     */
    public static class IdCardBeanBean {

        private String idNo;
        private String name;
        private String sex;
        private String nation;
        private String address;
        private String issueUnit;
        private String validPeriod;
        private String photoId;
        /**
         * Primitive long that defaults to 0 when unset, so a 0 here means either missing or the
         * value 0; no unit is fixed by this code.
         */
        private long birthday;
        /**
         * Image reference for the card, separate from the outer photoImage, frontImage and
         * backImage fields; any of them may be null on its own.
         */
        private ImageBean file;

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public ImageBean getFile() {
            return file;
        }

        public void setFile(ImageBean file) {
            this.file = file;
        }
    }

    /**
     * Minimal image reference of an id and a filePath, both null until set. It is shared by the
     * outer photoImage, frontImage and backImage fields and by IdCardBeanBean.file.
     */
    public static class ImageBean {

        private String id;
        private String filePath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
