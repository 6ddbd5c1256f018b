/*
 * Binds BaseListResponse's element type to QureyNoSignatureByOrgPersonBean as a named concrete
 * class.
 */
package com.elvavel.safePad.bean;

public class QueryNoSignatureByOrgPersonReseponse extends BaseListResponse<QureyNoSignatureByOrgPersonBean> {
}
