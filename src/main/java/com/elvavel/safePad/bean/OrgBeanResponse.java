/*
 * Carries the signed-in user's organization details as a BaseResponse, with a system code and a
 * nested OrgBean that holds only alias names.
 */
package com.elvavel.safePad.bean;

/**
 * 当前登录用户的组织信息
 */
public class OrgBeanResponse extends BaseResponse {

    /**
     * Kept as a plain string beside the nested bean, with no check on its form.
     */
    private String systemCode;
    /**
     * Null when the response omits it. OrgBean itself holds only the organization alias and the
     * project alias, both as plain strings.
     */
    private OrgBean orgBean;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public OrgBean getOrgBean() {
        return orgBean;
    }

    public void setOrgBean(OrgBean orgBean) {
        this.orgBean = orgBean;
    }

    public static class OrgBean {

        private String aliasName;
        private String projectAlias;

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getProjectAlias() {
            return projectAlias;
        }

        public void setProjectAlias(String projectAlias) {
            this.projectAlias = projectAlias;
        }
    }
}
