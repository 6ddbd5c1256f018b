/*
 * Reuses NewCampaignSignListBean, the list row type, as the single data object of a BaseResponse.
 */
package com.elvavel.safePad.bean;

/**
 * 签到详情：签到人员的姓名、岗位、部门、签到时间
 */
public class NewSignDetailResponse extends BaseResponse {

    private NewCampaignSignListBean data;

    public NewCampaignSignListBean getData() {
        return data;
    }

    public void setData(NewCampaignSignListBean data) {
        this.data = data;
    }
}
