/*
 * Binds BaseListResponse to GetTemplateBean elements and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class GetTemplateResponse extends BaseListResponse<GetTemplateBean> {
}
