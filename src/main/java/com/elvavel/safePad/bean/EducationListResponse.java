/*
 * List response binding rows to EducationBean, with no members of its own.
 */
package com.elvavel.safePad.bean;

public class EducationListResponse extends BaseListResponse<EducationBean> {
}
