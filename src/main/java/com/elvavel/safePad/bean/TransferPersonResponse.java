/*
 * Binds BaseListResponse's element type to GetFailBean as a named concrete class.
 */
package com.elvavel.safePad.bean;

public class TransferPersonResponse extends BaseListResponse<GetFailBean> {
}
