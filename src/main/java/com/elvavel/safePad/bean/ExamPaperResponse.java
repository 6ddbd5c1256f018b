/*
 * List response binding rows to ExamPaperBean, with no members of its own.
 */
package com.elvavel.safePad.bean;

public class ExamPaperResponse extends BaseListResponse<ExamPaperBean> {
}
