/*
 * List response whose rows are personSelectBeanList nodes of the person selection tree.
 */
package com.elvavel.safePad.bean;

public class PersonSelectResponse extends BaseListResponse<personSelectBeanList> {
}
