/*
 * Binds BaseListResponse's element type to QureyByOrgBeanBean as a named concrete class.
 */
package com.elvavel.safePad.bean;

public class QureyByResponse extends BaseListResponse<QureyByOrgBeanBean> {
}
