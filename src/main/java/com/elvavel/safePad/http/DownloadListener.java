/*
 * Callbacks for a download: progress updates, the saved path on success, or an error message.
 */
package com.elvavel.safePad.http;

public interface DownloadListener {

    void onDownloadSuccess(String path);
    void onDownloading(int progress);

    void onDownloadFailed(String error);

}
