/*
 * Binds BaseListResponse's element type to RosterDepartMentBean as a named concrete class.
 */
package com.elvavel.safePad.bean;

public class RosterDepartMentResponse extends BaseListResponse<RosterDepartMentBean> {

}
