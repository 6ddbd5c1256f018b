/*
 * Binds BaseListResponse's element type to PersonToDoBean as a named concrete class.
 */
package com.elvavel.safePad.bean;

public class PersontodoResponse extends BaseListResponse<PersonToDoBean> {
}
