/*
 * List response binding rows to DepartmentBean, with no members of its own.
 */
package com.elvavel.safePad.bean;

public class DepartmentListResponse extends BaseListResponse<DepartmentBean> {
}
