/*
 * Lists the projects an account can choose before logging in. It is a response with its own int
 * code, a message and a list of organization and project pairs. It does not extend BaseResponse,
 * so it carries these fields itself.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 登录前按账号查询可选项目
 */
public class UMCCLoginBean {

    /**
     * Because this class is not a BaseResponse, JsonUtil.getResponse cannot return it: the cast
     * there would throw ClassCastException.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each choice pairs an organization id and name with a project id and name.
     */
    public static class DataBean {

        private String orgId;
        private String orgName;
        private String projectId;
        private String projectName;

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }
}
