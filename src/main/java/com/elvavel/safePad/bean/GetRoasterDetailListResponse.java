/*
 * Binds BaseListResponse to GetRoasterDetailBean rows and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class GetRoasterDetailListResponse extends BaseListResponse<GetRoasterDetailBean> {
}
