/*
 * Serializable archive record. It holds ids linking it to a template, a category and a person, the
 * person's details, three content strings, a place, a discloser, three nullable Long times and a
 * list of signature entries. Each entry is an ArchivesSignatureListBean with a type, an
 * Object-typed signature date, a creation time, four file URL strings and four id lists split by
 * an A or B prefix. Both classes implement Serializable, so a whole record and its signature list
 * can be written through Java serialization when every reachable value is serializable.
 */
package com.elvavel.safePad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 档案记录（旧版档案）
 */
public class GetFailBean implements Serializable {

    /**
     * No serialVersionUID is declared here or in the nested class, so the JVM computes one from
     * the class shape. Adding, removing or retyping a field breaks reading instances serialized
     * before the change.
     */
    private String id;
    private String templateId;
    private String categoryId;
    private String orgPersonId;
    private String name;
    private String status;
    private String fullName;
    private String post;
    /**
     * sex, idNo, degree and the other detail fields are free strings with no validation; empty and
     * null values are stored as given.
     */
    private String sex;
    private String idNo;
    private String address;
    private String degree;
    private String department;
    private String healthCondition;
    /**
     * content1 to content3 are three independent strings; nothing here gives each a distinct
     * meaning.
     */
    private String content1;
    private String content2;
    private String content3;
    private String place;
    private String discloser;
    /**
     * The three times are boxed Long values, null when absent; unboxing a null one throws
     * NullPointerException.
     */
    private Long createTime;
    private Long birthday;
    private Long inTime;
    /**
     * Serializing the record also serializes this list, so its implementation class must itself be
     * serializable, which holds for ArrayList.
     */
    private List<ArchivesSignatureListBean> archivesSignatureList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getOrgPersonId() {
        return orgPersonId;
    }

    public void setOrgPersonId(String orgPersonId) {
        this.orgPersonId = orgPersonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHealthCondition() {
        return healthCondition;
    }

    public void setHealthCondition(String healthCondition) {
        this.healthCondition = healthCondition;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDiscloser() {
        return discloser;
    }

    public void setDiscloser(String discloser) {
        this.discloser = discloser;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getInTime() {
        return inTime;
    }

    public void setInTime(Long inTime) {
        this.inTime = inTime;
    }

    public List<ArchivesSignatureListBean> getArchivesSignatureList() {
        return archivesSignatureList;
    }

    public void setArchivesSignatureList(List<ArchivesSignatureListBean> archivesSignatureList) {
        this.archivesSignatureList = archivesSignatureList;
    }

    /**
     * Static nested and Serializable in its own right, so entries can be serialized or created
     * without an enclosing GetFailBean.
     */
    public static class ArchivesSignatureListBean implements Serializable {

        private String type;
        /**
         * Typed Object, so it accepts any value. Java serialization of the record throws
         * NotSerializableException if the stored value is not serializable, and readers must cast
         * after an instanceof check.
         */
        private Object signatureDate;
        private Long createTime;
        /**
         * The four URL strings and four id lists share the A/B and signature/fingerprint split but
         * are set separately, so nothing keeps a URL consistent with the ids beside it.
         */
        private String ASignatureFileUrl;
        private String BSignatureFileUrl;
        private String AFingerprintFileUrl;
        private String BFingerprintFileUrl;
        /**
         * Each id list is null until set; check it before iterating.
         */
        private List<String> asignatureIds;
        private List<String> bsignatureIds;
        private List<String> afingerprintIds;
        private List<String> bfingerprintIds;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getSignatureDate() {
            return signatureDate;
        }

        public void setSignatureDate(Object signatureDate) {
            this.signatureDate = signatureDate;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        /**
         * Under JavaBeans naming this getter maps to a property named ASignatureFileUrl, because a
         * name whose first two letters are upper case keeps its case. getAsignatureIds, by
         * contrast, maps to asignatureIds. Renaming either getter changes the property name a
         * bean-based mapper sees.
         */
        public String getASignatureFileUrl() {
            return ASignatureFileUrl;
        }

        public void setASignatureFileUrl(String ASignatureFileUrl) {
            this.ASignatureFileUrl = ASignatureFileUrl;
        }

        public String getBSignatureFileUrl() {
            return BSignatureFileUrl;
        }

        public void setBSignatureFileUrl(String BSignatureFileUrl) {
            this.BSignatureFileUrl = BSignatureFileUrl;
        }

        public String getAFingerprintFileUrl() {
            return AFingerprintFileUrl;
        }

        public void setAFingerprintFileUrl(String AFingerprintFileUrl) {
            this.AFingerprintFileUrl = AFingerprintFileUrl;
        }

        public String getBFingerprintFileUrl() {
            return BFingerprintFileUrl;
        }

        public void setBFingerprintFileUrl(String BFingerprintFileUrl) {
            this.BFingerprintFileUrl = BFingerprintFileUrl;
        }

        public List<String> getAsignatureIds() {
            return asignatureIds;
        }

        public void setAsignatureIds(List<String> asignatureIds) {
            this.asignatureIds = asignatureIds;
        }

        public List<String> getBsignatureIds() {
            return bsignatureIds;
        }

        public void setBsignatureIds(List<String> bsignatureIds) {
            this.bsignatureIds = bsignatureIds;
        }

        public List<String> getAfingerprintIds() {
            return afingerprintIds;
        }

        public void setAfingerprintIds(List<String> afingerprintIds) {
            this.afingerprintIds = afingerprintIds;
        }

        public List<String> getBfingerprintIds() {
            return bfingerprintIds;
        }

        public void setBfingerprintIds(List<String> bfingerprintIds) {
            this.bfingerprintIds = bfingerprintIds;
        }
    }
}
