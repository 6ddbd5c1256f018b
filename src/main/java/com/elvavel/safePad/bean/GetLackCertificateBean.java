package com.elvavel.safePad.bean;

/**
 * 缺证人员：与花名册人员同样的一行
 */
public class GetLackCertificateBean extends GetRoasterDetailBean {
}
