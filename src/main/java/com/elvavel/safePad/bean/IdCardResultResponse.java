/*
 * Extends BaseResponse with a DataBean and two photo ids held at the top level, beside data rather
 * than inside it. DataBean groups a BaseInfoNewBean person record, ItemFingerprint entries and
 * FileMaterialBean files, each null until set.
 */
package com.elvavel.safePad.bean;

import java.util.List;

public class IdCardResultResponse extends BaseResponse {

    private DataBean data;
    /**
     * photoId and customizePhotoId sit on the response itself, so they can be read even when data
     * is null.
     */
    private String photoId;
    private String customizePhotoId;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getCustomizePhotoId() {
        return customizePhotoId;
    }

    public void setCustomizePhotoId(String customizePhotoId) {
        this.customizePhotoId = customizePhotoId;
    }

    /**
     * Groups the person record with two lists; both setters store the list references as given, so
     * later changes to the caller's lists show here.
     */
    public static class DataBean {

        private BaseInfoNewBean orgPersonBean;
        private List<ItemFingerprint> fingerPrintPOS;
        private List<FileMaterialBean> orgPersonFileList;

        public BaseInfoNewBean getOrgPersonBean() {
            return orgPersonBean;
        }

        public void setOrgPersonBean(BaseInfoNewBean orgPersonBean) {
            this.orgPersonBean = orgPersonBean;
        }

        public List<ItemFingerprint> getFingerPrintPOS() {
            return fingerPrintPOS;
        }

        public void setFingerPrintPOS(List<ItemFingerprint> fingerPrintPOS) {
            this.fingerPrintPOS = fingerPrintPOS;
        }

        public List<FileMaterialBean> getOrgPersonFileList() {
            return orgPersonFileList;
        }

        public void setOrgPersonFileList(List<FileMaterialBean> orgPersonFileList) {
            this.orgPersonFileList = orgPersonFileList;
        }
    }
}
