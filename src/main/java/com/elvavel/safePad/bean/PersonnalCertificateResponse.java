/*
 * Binds BaseListResponse's element type to PersonalCertificateBean as a named concrete class.
 */
package com.elvavel.safePad.bean;

public class PersonnalCertificateResponse extends BaseListResponse<PersonalCertificateBean> {
}
