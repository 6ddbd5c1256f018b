/*
 * List response whose rows are TeamBean entries, each an id and a team name.
 */
package com.elvavel.safePad.bean;

public class TeamResponse extends BaseListResponse<TeamBean> {
}
