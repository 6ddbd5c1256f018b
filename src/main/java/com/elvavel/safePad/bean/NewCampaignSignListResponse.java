/*
 * Binds BaseListResponse to NewCampaignSignListBean rows and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class NewCampaignSignListResponse extends BaseListResponse<NewCampaignSignListBean> {
}
