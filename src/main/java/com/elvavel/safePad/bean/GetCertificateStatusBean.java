/*
 * Record of one certificate status row: ids, the holder's full name, type, code, status and a
 * validity time. All fields are references, so each is null until set.
 */
package com.elvavel.safePad.bean;

public class GetCertificateStatusBean {

    private String id;
    private String orgPersonId;
    private String fullName;
    private String type;
    private String code;
    /**
     * Status is a string; compare it with equals, since == tests identity.
     */
    private String status;
    /**
     * Nullable Long, so unboxing it when absent throws NullPointerException; check for null before
     * comparing it with the current time.
     */
    private Long validPeriod;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgPersonId() {
        return orgPersonId;
    }

    public void setOrgPersonId(String orgPersonId) {
        this.orgPersonId = orgPersonId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(Long validPeriod) {
        this.validPeriod = validPeriod;
    }
}
