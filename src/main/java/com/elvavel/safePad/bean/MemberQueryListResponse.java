/*
 * Binds BaseListResponse to MemberQueryBean elements and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class MemberQueryListResponse extends BaseListResponse<MemberQueryBean> {
}
