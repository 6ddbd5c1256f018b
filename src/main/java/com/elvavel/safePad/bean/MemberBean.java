/*
 * Flat row of one member with id, name, post, department and a creation time; MemberListResponse
 * and MemberResponse both carry lists of it.
 */
package com.elvavel.safePad.bean;

public class MemberBean {

    private String id;
    private String personName;
    private String postName;
    private String departmentName;
    /**
     * Kept as text, unlike the Long inTime fields in other rows, so it is never parsed or compared
     * as a number here.
     */
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
