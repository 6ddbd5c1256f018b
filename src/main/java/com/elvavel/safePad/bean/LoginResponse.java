/*
 * Extends BaseResponse with flat user and project fields plus a nested OrgBean. orgId and orgBean
 * are stored separately, so the org id and the org type come from different places and either may
 * be null.
 */
package com.elvavel.safePad.bean;

/**
 * 登录返回：登录用户、所属组织与标段
 */
public class LoginResponse extends BaseResponse {

    /**
     * A String rather than a boolean, so callers must compare against the exact text it holds.
     */
    private String isChecked;
    private String orgId;
    private String userName;
    private String projectName;
    private String userType;
    private OrgBean orgBean;

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public OrgBean getOrgBean() {
        return orgBean;
    }

    public void setOrgBean(OrgBean orgBean) {
        this.orgBean = orgBean;
    }

    /**
     * Holds only a type string; it is nested in LoginResponse and reachable only through
     * getOrgBean, which returns null until set.
     */
    public static class OrgBean {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
