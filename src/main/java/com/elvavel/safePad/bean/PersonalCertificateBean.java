/*
 * Plain holder for one personal certificate as a list item: an id plus type, code, issuing unit
 * and two numeric time fields.
 */
package com.elvavel.safePad.bean;

public class PersonalCertificateBean {

    /**
     * The id is what sets this apart from PersonCertificateDeatilBean, which has no id but adds a
     * description and image URLs.
     */
    private String id;
    private String type;
    private String code;
    private String issueUnit;
    /**
     * Boxed Long, so missing values stay null; unboxing them needs a null check first.
     */
    private Long issueDate;
    private Long validPeriod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
