/*
 * List response binding rows to CampaignBean, with no members of its own.
 */
package com.elvavel.safePad.bean;

public class CampaignListResponse extends BaseListResponse<CampaignBean> {
}
