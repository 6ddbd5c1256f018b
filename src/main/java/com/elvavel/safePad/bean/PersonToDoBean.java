/*
 * Holds one person's record as a plain mutable data object. Every field has a getter that returns
 * it unchanged and a setter that stores its argument with no check or conversion, so null is
 * accepted and returned wherever an object type is used. Most outer fields are declared as Object,
 * so their values carry no compile-time type and a reader must test and cast them. The detailed
 * person data sits in the nested OrgPersonBeanBean, held by reference in orgPersonBean. No method
 * depends on another, so fields may be set in any order and any subset may stay unset.
 */
package com.elvavel.safePad.bean;

public class PersonToDoBean {

    /**
     * This id is separate from OrgPersonBeanBean's own id. Neither setter copies one into the
     * other, so the two can differ.
     */
    private String id;
    /**
     * Apart from id (a String) and the two int counters, every outer field except orgPersonBean is
     * typed as Object. Whatever is set is returned as the same reference with its runtime type
     * unchanged. A caller expecting a String, list or number must check with instanceof before
     * casting, or it risks a ClassCastException.
     */
    private Object personCollectBean;
    private Object idCardBean;
    /**
     * Held by reference: the nested record is not copied on set or get. Edits made through the
     * setter's argument or through the getter's result change what this bean returns.
     */
    private OrgPersonBeanBean orgPersonBean;
    private Object orgPersonFileList;
    private Object certificateList;
    private Object healthStatus;
    private Object educationTrainList;
    private Object frontImage;
    private Object backImage;
    private Object safetyList;
    private Object fingerPrintPOS;
    /**
     * projectName and orgName here are Object, while OrgPersonBeanBean has String fields with the
     * same names. Nothing keeps the outer and nested values in step.
     */
    private Object projectName;
    private Object orgName;
    private Object parentOrgName;
    private Object contractNo;
    private Object tenderDetail;
    private Object isFingerCollect;
    private Object transitionImageSrc;
    /**
     * Both counters are primitives, so an unset bean reports 0 for each. A stored 0 cannot be told
     * apart from a value that was never set.
     */
    private int archivesCompleteNum;
    /**
     * No rule ties the two counts together: setArchivesCompleteNum(7) after setArchivesTotalNum(5)
     * stores 7 of 5 as given. Any ratio computed from them must handle a total of 0, since int
     * division by zero throws ArithmeticException.
     */
    private int archivesTotalNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getPersonCollectBean() {
        return personCollectBean;
    }

    public void setPersonCollectBean(Object personCollectBean) {
        this.personCollectBean = personCollectBean;
    }

    public Object getIdCardBean() {
        return idCardBean;
    }

    public void setIdCardBean(Object idCardBean) {
        this.idCardBean = idCardBean;
    }

    /**
     * Returns the live nested instance. It is null if setOrgPersonBean was never called or was
     * called with null, so check it before reading its fields.
     */
    public OrgPersonBeanBean getOrgPersonBean() {
        return orgPersonBean;
    }

    /**
     * Replaces the whole nested record. Passing null drops it, after which getOrgPersonBean
     * returns null.
     */
    public void setOrgPersonBean(OrgPersonBeanBean orgPersonBean) {
        this.orgPersonBean = orgPersonBean;
    }

    public Object getCertificateList() {
        return certificateList;
    }

    public void setCertificateList(Object certificateList) {
        this.certificateList = certificateList;
    }

    public Object getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(Object healthStatus) {
        this.healthStatus = healthStatus;
    }

    public Object getEducationTrainList() {
        return educationTrainList;
    }

    public void setEducationTrainList(Object educationTrainList) {
        this.educationTrainList = educationTrainList;
    }

    public Object getSafetyList() {
        return safetyList;
    }

    public void setSafetyList(Object safetyList) {
        this.safetyList = safetyList;
    }

    public Object getFingerPrintPOS() {
        return fingerPrintPOS;
    }

    public void setFingerPrintPOS(Object fingerPrintPOS) {
        this.fingerPrintPOS = fingerPrintPOS;
    }

    public Object getOrgPersonFileList() {
        return orgPersonFileList;
    }

    public void setOrgPersonFileList(Object orgPersonFileList) {
        this.orgPersonFileList = orgPersonFileList;
    }

    public Object getFrontImage() {
        return frontImage;
    }

    /**
     * Stores the reference given; null is accepted and replaces any earlier value.
     */
    public void setFrontImage(Object frontImage) {
        this.frontImage = frontImage;
    }

    public Object getBackImage() {
        return backImage;
    }

    public void setBackImage(Object backImage) {
        this.backImage = backImage;
    }

    public Object getProjectName() {
        return projectName;
    }

    public void setProjectName(Object projectName) {
        this.projectName = projectName;
    }

    public Object getOrgName() {
        return orgName;
    }

    public void setOrgName(Object orgName) {
        this.orgName = orgName;
    }

    public Object getParentOrgName() {
        return parentOrgName;
    }

    public void setParentOrgName(Object parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public Object getContractNo() {
        return contractNo;
    }

    public void setContractNo(Object contractNo) {
        this.contractNo = contractNo;
    }

    public Object getTenderDetail() {
        return tenderDetail;
    }

    public void setTenderDetail(Object tenderDetail) {
        this.tenderDetail = tenderDetail;
    }

    /**
     * Returns an Object, not a boolean, so it cannot be used directly in a condition. The caller
     * must test the type of whatever was stored and unbox it.
     */
    public Object getIsFingerCollect() {
        return isFingerCollect;
    }

    public void setIsFingerCollect(Object isFingerCollect) {
        this.isFingerCollect = isFingerCollect;
    }

    public Object getTransitionImageSrc() {
        return transitionImageSrc;
    }

    public void setTransitionImageSrc(Object transitionImageSrc) {
        this.transitionImageSrc = transitionImageSrc;
    }

    public int getArchivesCompleteNum() {
        return archivesCompleteNum;
    }

    public void setArchivesCompleteNum(int archivesCompleteNum) {
        this.archivesCompleteNum = archivesCompleteNum;
    }

    public int getArchivesTotalNum() {
        return archivesTotalNum;
    }

    public void setArchivesTotalNum(int archivesTotalNum) {
        this.archivesTotalNum = archivesTotalNum;
    }

    /**
     * Flat mutable holder for the person's details, kept inside PersonToDoBean.orgPersonBean.
     * Being a static nested class, it holds no reference to an enclosing PersonToDoBean and can be
     * created on its own with new PersonToDoBean.OrgPersonBeanBean().
     */
    public static class OrgPersonBeanBean {

        private String creatorId;
        /**
         * createdTime and inTime are long and default to 0, whereas updatedTime and outTime are
         * Object and default to null. An unset time therefore shows as 0 for the first pair and as
         * null for the second.
         */
        private long createdTime;
        private Object updatorId;
        private Object updatedTime;
        /**
         * Separate from the outer PersonToDoBean id; setting one leaves the other untouched.
         */
        private String id;
        private String fullName;
        private String orgId;
        private String orgName;
        private String tenderCode;
        private Object tenderName;
        private String code;
        private Object serialNumber;
        private String idNo;
        private Object rfidNo;
        private Object nativePlaceCode;
        private String nativePlace;
        private Object degree;
        private Object degreeName;
        private String cellphone;
        private String address;
        private String departmentCode;
        private String departmentName;
        private String postCode;
        private String postName;
        private Object remark;
        private String inOutStatus;
        private long inTime;
        private Object outTime;
        private String type;
        private String sex;
        private Object birthday;
        private Object nation;
        private Object auditStatus;
        private Object bloodType;
        private Object medicalHistory;
        private String team;
        private String teamName;
        private Object frontImageId;
        private Object backImageId;
        private Object categoryStatus;
        private Object certifiedStatus;
        /**
         * An int, so an unset age reads as 0, which a caller cannot tell apart from an explicit 0.
         */
        private int age;
        private Object photoId;
        private Object photoPath;
        private Object list;
        private String projectAlias;
        /**
         * projectAlias and projectName are independent strings; neither setter derives one from
         * the other.
         */
        private String projectName;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public Object getUpdatorId() {
            return updatorId;
        }

        public void setUpdatorId(Object updatorId) {
            this.updatorId = updatorId;
        }

        public Object getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(Object updatedTime) {
            this.updatedTime = updatedTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getTenderCode() {
            return tenderCode;
        }

        public void setTenderCode(String tenderCode) {
            this.tenderCode = tenderCode;
        }

        public Object getTenderName() {
            return tenderName;
        }

        public void setTenderName(Object tenderName) {
            this.tenderName = tenderName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Object getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(Object serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public Object getRfidNo() {
            return rfidNo;
        }

        public void setRfidNo(Object rfidNo) {
            this.rfidNo = rfidNo;
        }

        public Object getNativePlaceCode() {
            return nativePlaceCode;
        }

        public void setNativePlaceCode(Object nativePlaceCode) {
            this.nativePlaceCode = nativePlaceCode;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public void setNativePlace(String nativePlace) {
            this.nativePlace = nativePlace;
        }

        public Object getDegree() {
            return degree;
        }

        public void setDegree(Object degree) {
            this.degree = degree;
        }

        public Object getDegreeName() {
            return degreeName;
        }

        public void setDegreeName(Object degreeName) {
            this.degreeName = degreeName;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getInOutStatus() {
            return inOutStatus;
        }

        public void setInOutStatus(String inOutStatus) {
            this.inOutStatus = inOutStatus;
        }

        public long getInTime() {
            return inTime;
        }

        /**
         * Any long, negative included, is stored unchanged.
         */
        public void setInTime(long inTime) {
            this.inTime = inTime;
        }

        public Object getOutTime() {
            return outTime;
        }

        public void setOutTime(Object outTime) {
            this.outTime = outTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getNation() {
            return nation;
        }

        public void setNation(Object nation) {
            this.nation = nation;
        }

        public Object getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(Object auditStatus) {
            this.auditStatus = auditStatus;
        }

        public Object getBloodType() {
            return bloodType;
        }

        public void setBloodType(Object bloodType) {
            this.bloodType = bloodType;
        }

        public Object getMedicalHistory() {
            return medicalHistory;
        }

        public void setMedicalHistory(Object medicalHistory) {
            this.medicalHistory = medicalHistory;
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

        public Object getFrontImageId() {
            return frontImageId;
        }

        public void setFrontImageId(Object frontImageId) {
            this.frontImageId = frontImageId;
        }

        public Object getBackImageId() {
            return backImageId;
        }

        public void setBackImageId(Object backImageId) {
            this.backImageId = backImageId;
        }

        public Object getCategoryStatus() {
            return categoryStatus;
        }

        public void setCategoryStatus(Object categoryStatus) {
            this.categoryStatus = categoryStatus;
        }

        public Object getCertifiedStatus() {
            return certifiedStatus;
        }

        public void setCertifiedStatus(Object certifiedStatus) {
            this.certifiedStatus = certifiedStatus;
        }

        public int getAge() {
            return age;
        }

        /**
         * Accepts any int, negative included, and stores it as given.
         */
        public void setAge(int age) {
            this.age = age;
        }

        public Object getPhotoId() {
            return photoId;
        }

        public void setPhotoId(Object photoId) {
            this.photoId = photoId;
        }

        public Object getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(Object photoPath) {
            this.photoPath = photoPath;
        }

        /**
         * Returns an Object, not a java.util.List, so callers must check its type before
         * iterating.
         */
        public Object getList() {
            return list;
        }

        public void setList(Object list) {
            this.list = list;
        }

        public String getProjectAlias() {
            return projectAlias;
        }

        public void setProjectAlias(String projectAlias) {
            this.projectAlias = projectAlias;
        }

        public String getProjectName() {
            return projectName;
        }

        /**
         * Updates only the nested record's projectName; the outer PersonToDoBean projectName, an
         * Object, is left as it was.
         */
        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }
}
