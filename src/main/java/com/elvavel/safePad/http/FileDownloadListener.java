/*
 * Callbacks for a file download: progress, the saved path with a real name, or a bare failure.
 */
package com.elvavel.safePad.http;

public interface FileDownloadListener {

    void onDownloadSuccess(String path, String realName);
    void onDownloading(int progress);

    void onDownloadFailed();

}
