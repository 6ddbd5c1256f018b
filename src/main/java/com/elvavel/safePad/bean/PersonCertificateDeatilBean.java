/*
 * Plain holder for the detail of one personal certificate: its type, description, code, issuing
 * unit, front and back image URLs and two numeric time fields. It has no logic beyond getters and
 * setters and is wrapped as the data of PersonCertificateDetailResponse.
 */
package com.elvavel.safePad.bean;

public class PersonCertificateDeatilBean {

    private String type;
    private String description;
    private String code;
    private String issueUnit;
    /**
     * The image fields hold URLs here, while PersonalCertificateBean has no image fields but does
     * have an id.
     */
    private String frontImageUrl;
    private String backImageUrl;
    /**
     * issueDate and validPeriod are boxed Long, so they stay null rather than 0 when a value is
     * missing. Unboxing them without a null check throws NullPointerException.
     */
    private Long issueDate;
    private Long validPeriod;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIssueUnit() {
        return issueUnit;
    }

    public void setIssueUnit(String issueUnit) {
        this.issueUnit = issueUnit;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public void setFrontImageUrl(String frontImageUrl) {
        this.frontImageUrl = frontImageUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public Long getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Long issueDate) {
        this.issueDate = issueDate;
    }

    public Long getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(Long validPeriod) {
        this.validPeriod = validPeriod;
    }
}
