/*
 * Binds BaseListResponse to JobTitleBean items and adds no members of its own.
 */
package com.elvavel.safePad.bean;

public class JobTitleListResponse extends BaseListResponse<JobTitleBean> {
}
