/*
 * Holds one file name string that image upload request types can inherit, along with its plain
 * accessors.
 */
package com.elvavel.safePad.bean;

/**
 * 上传图片的基类，fileName 为上传到服务器后的文件名
 */
public class BaseImageRequest {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
