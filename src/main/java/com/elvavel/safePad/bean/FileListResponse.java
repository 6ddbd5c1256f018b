/*
 * Response whose data is a FileBean array, null until set.
 */
package com.elvavel.safePad.bean;

public class FileListResponse extends BaseResponse {

    private FileBean[] data;

    public FileBean[] getData() {
        return data;
    }

    public void setData(FileBean[] data) {
        this.data = data;
    }
}
