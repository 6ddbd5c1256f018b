/*
 * Binds BaseListResponse to ItemChooseBean elements and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class ItemChooseResponse extends BaseListResponse<ItemChooseBean> {
}
