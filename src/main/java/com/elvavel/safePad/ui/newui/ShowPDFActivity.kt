/*
 * Displays a PDF inside a WebView by loading the bundled pdf.html asset with the local file path
 * added as its query string. The file name is the part of the pdfUrl extra after its last slash.
 * If that file already exists under the external Pictures directory it is shown at once; otherwise
 * it is downloaded first. Download callbacks are turned into Messages for the nested handler,
 * which moves the ring progress bar, shows the finished file, or closes the screen on failure.
 * Both the startup path and the success path warn about large files but still load them.
 */
package com.elvavel.safePad.ui.newui

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import com.authentication.utils.ToastUtil
import com.elvavel.safePad.R
import com.elvavel.safePad.http.FileDownloadListener
import com.elvavel.safePad.http.RequestDownload
import kotlinx.android.synthetic.main.activity_show_pdf.*

import io.netopen.hotbitmapgg.library.view.RingProgressBar

import java.io.File
import java.lang.ref.WeakReference

class ShowPDFActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_pdf)
        webView_pdf.webChromeClient = WebChromeClient()
        webView_pdf.webViewClient = WebViewClient()
        webView_pdf.settings.javaScriptEnabled = true
        //pdf.html 需要读取本地文件
        webView_pdf.settings.allowFileAccess = true
        // File URL access lets the asset page read the PDF at its file path. Universal access
        // stays off, so file pages cannot reach content from other origins.
        webView_pdf.settings.allowFileAccessFromFileURLs = true
        webView_pdf.settings.allowUniversalAccessFromFileURLs = false
        webView_pdf.settings.setSupportZoom(true);
        webView_pdf.settings.setBuiltInZoomControls(true);
        webView_pdf.settings.setDisplayZoomControls(true);

        val pdfUrl = intent.getStringExtra("pdfUrl")
        // For a url ending in docs/report.pdf, lastIndexOf finds the slash before report.pdf and
        // the name becomes report.pdf. With no slash at all the index is 0 and the whole string is
        // used.
        val i = pdfUrl.lastIndexOf("/") + 1
        val filename = pdfUrl.substring(i)
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "/Android/data/file/pdf/$filename"
        )
        if (file.exists()) {
            // Integer division in MiB: 10.9 MiB gives 10 and passes silently, while 11 MiB or more
            // shows the warning. Loading continues either way.
            if (file.length() / 1024 / 1024 > 10) {
                Toast.makeText(this, "文件过大，请用电脑打开", Toast.LENGTH_LONG).show()
            }
            progress.visibility = View.GONE
            if (webView_pdf != null) {
                webView_pdf.loadUrl("file:///android_asset/pdf.html?$file")
            }
        } else {
            downloadPDF(pdfUrl)
        }
    }

    private fun downloadPDF(pdfUrl: String?) {
        RequestDownload.getInstance()
            .download(pdfUrl, "/Android/data/file/pdf/", object : FileDownloadListener {
                override fun onDownloadSuccess(path: String, fileName: String) {
                    // Path and name travel in a Bundle so the handler can rebuild the File from
                    // them.
                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putString("path", path)
                    bundle.putString("name", fileName)
                    msg.data = bundle
                    msg.what = DOWNLOAD_SUCCESS
                    mHandler.sendMessage(msg)
                }

                override fun onDownloading(progress: Int) {
                    val msg = Message.obtain()
                    msg.arg1 = progress
                    msg.what = DOWNLOADING //下载进度
                    mHandler.sendMessage(msg)
                }

                override fun onDownloadFailed() {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED) //下载失败
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView_pdf != null) {
            // The WebView is torn down and queued download messages are dropped, so none is
            // handled after destroy.
            webView_pdf.destroy()
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun finish() {
        val winds = this.window
        val decorView = winds.decorView as ViewGroup
        // Detaches all window content, including the WebView, before the normal finish runs.
        decorView.removeAllViews()
        super.finish()
    }

    /**
     * Message codes that the handler compares with msg.what through the activity reference.
     */
    val DOWNLOAD_SUCCESS = 100
    val DOWNLOAD_FAILED = 101
    val DOWNLOADING = 102

    /**
     * It is built during activity construction, so it binds to that thread's Looper and keeps only
     * a weak reference to the activity.
     */
    private val mHandler = MyHandler(this)

    class MyHandler constructor(activity: ShowPDFActivity) : Handler() {
         var mActivityReference: WeakReference<ShowPDFActivity>? = null
         override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference?.get()
            when (msg.what) {
                activity!!.DOWNLOAD_SUCCESS -> {
                    val progressBar = activity.findViewById<RingProgressBar>(R.id.progress)
                    progressBar?.visibility = View.GONE
                    ToastUtil.showToast(activity, "文件下载成功，正在加载")
                    val data = msg.data
                    val file = File(data.getString("path"), data.getString("name"))
                    // A missing file ends handling quietly, leaving the view empty with the
                    // progress bar already hidden.
                    if (!file.exists()) return
                    if (file.length() / 1024 / 1024 > 10) {
                        Toast.makeText(activity, "文件过大，请用电脑打开", Toast.LENGTH_LONG).show()
                    }

                    Log.d("DOWNLOAD", "handleMessage: 文件名:" + file.getAbsolutePath())
                    if (activity.webView_pdf != null) {
                        activity.webView_pdf.loadUrl("file:///android_asset/pdf.html?$file")
                    }
                }
                activity.DOWNLOAD_FAILED -> {
                    ToastUtil.showToast(activity, "文件下载失败")
                    // On failure the screen is closed instead of being left as an empty viewer.
                    activity.finish()
                }
                activity.DOWNLOADING -> {
                    val progress = activity.findViewById<RingProgressBar>(R.id.progress)
                    // arg1 carries the value from onDownloading unchanged, so its range is
                    // whatever the downloader reports.
                    progress?.progress = msg.arg1
                }
            }
        }

        init {
            mActivityReference = WeakReference(activity)
        }
    }

    fun backup(view: View) {
        finish()
    }
}
