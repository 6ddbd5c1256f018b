/*
 * Response carrying two strings, data and url, beside the inherited fields; each is null until
 * set.
 */
package com.elvavel.safePad.bean;

/**
 * 文件上传返回：data 为文件 id，url 为相对路径
 */
public class FileResponse extends BaseResponse {

    private String data;
    private String url;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
