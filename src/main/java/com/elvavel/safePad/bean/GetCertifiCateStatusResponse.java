/*
 * List response binding rows to GetCertificateStatusBean, with no members of its own.
 */
package com.elvavel.safePad.bean;

public class GetCertifiCateStatusResponse extends BaseListResponse<GetCertificateStatusBean> {
}
