/*
 * Runs a file upload on its own thread and hands the actual sending to HttpUploadFilesThread. It
 * accepts raw bytes, a ready file list, or a PrepareUpload callback that builds the files first.
 * run takes the byte path when bytes were given; otherwise it builds the files if a callback
 * exists, then uploads them together with their file names.
 */
package com.elvavel.safePad.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传文件线程：文件可在上传前由 PrepareUpload 生成（如压缩图片），上传由 HttpUploadFilesThread 完成
 */
public class HttpUploadThread extends Thread {

    private final String url;
    private final HttpListener listener;
    private final Map params;
    private final Class clazz;
    private List<File> files;
    private byte[] file;
    private PrepareUpload prepareUpload;

    public HttpUploadThread(String url, HttpListener listener, List<File> files, Map<String, Object> params, Class clazz) {
        this.url = url;
        this.listener = listener;
        this.files = files;
        this.params = params;
        this.clazz = clazz;
    }

    public HttpUploadThread(String url, HttpListener listener, byte[] file, Map<String, String> params, Class clazz) {
        // Sets files to null and passes the String map on as a raw Map, then stores the bytes, so
        // run takes the byte path.
        this(url, listener, (List<File>) null, (Map) params, clazz);
        this.file = file;
    }

    public HttpUploadThread(String url, HttpListener listener, Map<String, Object> params, Class clazz, PrepareUpload prepareUpload) {
        this(url, listener, (List<File>) null, params, clazz);
        this.prepareUpload = prepareUpload;
    }

    public HttpUploadThread(String url, HttpListener listener, Map<String, Object> params, Class clazz, PrepareUpload prepareUpload, int count) {
        this(url, listener, params, clazz, prepareUpload);
    }

    @Override
    public void run() {
        if (file != null) {
            // Calling run rather than start makes the upload execute on this thread, so no further
            // thread is created.
            new HttpUploadFilesThread(url, listener, file, params, clazz).run();
            return;
        }
        if (prepareUpload != null) {
            files = prepareUpload.doBeforeUpload();
        }
        List<String> names = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                names.add(f.getName());
            }
        }
        new HttpUploadFilesThread(url, listener, files, names, params, clazz).run();
    }

    public interface PrepareUpload {
        List<File> doBeforeUpload();
    }
}
