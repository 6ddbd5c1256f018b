/*
 * Mutable record of a person's base details. Department, post, degree and team each appear as a
 * name string beside a code string, together with a phone number, a photo id and an entry time.
 * Accessors store and return values as given, with no validation. Any consistency between a name
 * and the code beside it depends on the caller setting both.
 */
package com.elvavel.safePad.bean;

public class BaseInfoNewBean {

    private String id;
    private String type;
    private String departmentName;
    private String departmentCode;
    private String postName;
    private String postCode;
    private String degreeName;
    private String degree;
    private String teamName;
    private String team;
    private String cellphone;
    private String photoId;
    /**
     * Primitive long, so it reads 0 when never set rather than null. Code that must tell an unset
     * time from a real one has to treat 0 as unset, unlike the nullable Long times used elsewhere
     * in this package.
     */
    private long inTime;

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

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public long getInTime() {
        return inTime;
    }

    public void setInTime(long inTime) {
        this.inTime = inTime;
    }
}
