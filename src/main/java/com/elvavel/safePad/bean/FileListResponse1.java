/*
 * Response whose data is a list of id strings, null until set; check it before iterating.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 多文件上传返回的文件 id 列表
 */
public class FileListResponse1 extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
