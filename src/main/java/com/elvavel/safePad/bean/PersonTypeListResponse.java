/*
 * List response whose rows are PersonTypeBean entries; it adds no fields of its own.
 */
package com.elvavel.safePad.bean;

public class PersonTypeListResponse extends BaseListResponse<PersonTypeBean> {
}
