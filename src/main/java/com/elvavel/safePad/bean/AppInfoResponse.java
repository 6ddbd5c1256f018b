/*
 * Binds BaseListResponse's type argument to AppInfoBean and adds no members.
 */
package com.elvavel.safePad.bean;

public class AppInfoResponse extends BaseListResponse<AppInfoBean> {
}
