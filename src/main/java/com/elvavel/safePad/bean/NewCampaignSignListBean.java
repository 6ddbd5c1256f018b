/*
 * Flat row of one sign-in entry with id, person name, post, department and an entry time; both the
 * list response and NewSignDetailResponse reuse it.
 */
package com.elvavel.safePad.bean;

public class NewCampaignSignListBean {

    private String id;
    private String personName;
    private String postName;
    private String departmentName;
    /**
     * Boxed Long that stays null when absent; unboxing it while null throws NullPointerException.
     */
    private Long inTime;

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

    public Long getInTime() {
        return inTime;
    }

    public void setInTime(Long inTime) {
        this.inTime = inTime;
    }
}
