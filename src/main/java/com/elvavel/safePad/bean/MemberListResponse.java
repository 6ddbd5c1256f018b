/*
 * Binds BaseListResponse to MemberBean items and adds no members of its own.
 */
package com.elvavel.safePad.bean;

public class MemberListResponse extends BaseListResponse<MemberBean> {
}
