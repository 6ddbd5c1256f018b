/*
 * Flat row of one person with id, full name, post, department, type and an entry time;
 * GetRoasterDetailListResponse carries a list of these.
 */
package com.elvavel.safePad.bean;

public class GetRoasterDetailBean {

    private String id;
    private String fullName;
    private String postName;
    private String departmentName;
    private String type;
    /**
     * Boxed Long so a missing time stays null; unboxing it into a long while null throws
     * NullPointerException, so check for null before arithmetic or formatting.
     */
    private Long inTime;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getInTime() {
        return inTime;
    }

    public void setInTime(Long inTime) {
        this.inTime = inTime;
    }
}
