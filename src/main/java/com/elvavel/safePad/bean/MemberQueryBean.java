/*
 * Four-String record of one member: id, name, post and department, with no time field, unlike
 * MemberBean.
 */
package com.elvavel.safePad.bean;

import java.io.Serializable;

/**
 * Unlike MemberBean, it implements Serializable, so instances can go through Java object
 * serialization; all four fields are Strings, which serialize directly.
 */
public class MemberQueryBean implements Serializable {

    private String id;
    private String personName;
    private String postName;
    private String departmentName;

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
}
