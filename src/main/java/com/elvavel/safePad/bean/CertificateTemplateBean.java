/*
 * Response whose data is a list of DataBean entries, each pairing a templateId with a display
 * name.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 证书类别及识别模板
 */
public class CertificateTemplateBean extends BaseResponse {

    /**
     * Null until set; check it before iterating, since an empty list and null differ.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String templateId;
        private String name;

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
