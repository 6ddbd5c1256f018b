/*
 * List response whose rows are PositionBean entries; it adds no fields.
 */
package com.elvavel.safePad.bean;

public class PositonListResponse extends BaseListResponse<PositionBean> {
}
