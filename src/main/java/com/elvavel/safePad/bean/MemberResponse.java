/*
 * Uses the same MemberBean elements as MemberListResponse but is a separate class, so the two
 * cannot be swapped at compile time.
 */
package com.elvavel.safePad.bean;

public class MemberResponse extends BaseListResponse<MemberBean> {
}
