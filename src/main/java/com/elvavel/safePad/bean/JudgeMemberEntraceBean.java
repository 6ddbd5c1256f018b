/*
 * Extends BaseResponse with a chain from data to orgPersonBean to id. Reading the id needs null
 * checks at both levels, since data or orgPersonBean may be unset.
 */
package com.elvavel.safePad.bean;

/**
 * 按身份证号查询本单位人员
 */
public class JudgeMemberEntraceBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private OrgPersonBeanBean orgPersonBean;

        public OrgPersonBeanBean getOrgPersonBean() {
            return orgPersonBean;
        }

        public void setOrgPersonBean(OrgPersonBeanBean orgPersonBean) {
            this.orgPersonBean = orgPersonBean;
        }

        /**
         * Holds only an id, unlike the much larger OrgPersonBeanBean of the same name in
         * GetPersonBasicByIdBean; the two are separate types.
         */
        public static class OrgPersonBeanBean {

            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
