/*
 * Generic list response that adds rows of type T and a total, kept as a string, to the inherited
 * fields; subclasses bind T to their row bean.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 列表接口返回：rows 与 total
 */
public class BaseListResponse<T> extends BaseResponse {

    private List<T> rows;
    private String total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
