/*
 * Binds BaseListResponse to GetLackCertificateBean elements and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class GetLackCertificateResponse extends BaseListResponse<GetLackCertificateBean> {
}
