/*
 * Adds no members to BaseResponse, so it carries exactly what BaseResponse declares under a
 * distinct type.
 */
package com.elvavel.safePad.bean;

public class ImeiResponse extends BaseResponse {
}
