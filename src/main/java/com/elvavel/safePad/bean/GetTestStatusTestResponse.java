/*
 * Binds BaseListResponse to GetTestStatusTestBean elements, which themselves hold no fields.
 */
package com.elvavel.safePad.bean;

public class GetTestStatusTestResponse extends BaseListResponse<GetTestStatusTestBean> {
}
