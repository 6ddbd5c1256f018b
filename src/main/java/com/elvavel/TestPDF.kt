/*
 * Shows a PDF in a WebView by loading a bundled asset page with the local file path appended as
 * its query string. Tapping button2 loads the file at once if it is already on external storage;
 * otherwise downloadPDF starts a download through RequestDownload. On success the listener packs
 * folder and name into a Message with what 100 and posts it to mHandler, which rebuilds the File
 * and loads the same page if it exists.
 */
package com.elvavel

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.elvavel.gxsh.R
import com.elvavel.safePad.http.FileDownloadListener
import com.elvavel.safePad.http.RequestDownload
import com.elvavel.safePad.ui.BaseRequestActivity
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import kotlinx.android.synthetic.main.item_add_contract_pdf.*
import java.io.File
import java.lang.ref.WeakReference

class TestPDF : BaseRequestActivity() {
    private var remotePDFViewPager: RemotePDFViewPager? = null
    private var adapter: PDFPagerAdapter? = null
    /**
     * Bound to the looper of the thread that constructs the activity, so the download result
     * reaches the WebView through this handler rather than from inside the callback.
     */
    private val mHandler = MyHandler(this)
    class MyHandler(activity: TestPDF) : Handler() {
        // Held weakly so a pending message does not keep a finished activity reachable; once
        // cleared, get() returns null and the load below is skipped.
        var mActivityReference: WeakReference<TestPDF>? = null
        init {
            mActivityReference = WeakReference(activity)
        }
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val baseActivity = mActivityReference?.get()
            // Only what 100, sent by downloadPDF on success, is handled; any other code is
            // ignored.
            when(msg.what){
                100 -> {
                    val data = msg.data
                    val filepath = data.getString("path")
                    val filename = data.getString("name")
                    val file = File(filepath, filename)
                    // A missing path or name, or a file not on disk, ends the message without
                    // loading anything.
                    if(file.exists()){
                        Log.d("DOWNLOAD", "handleMessage: 文件名:${file.absolutePath}")
                        baseActivity?.webView?.loadUrl("file:///android_asset/pdf.html?$file")
                    }
                }
            }
        }

    }
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_add_contract_pdf)
        webView.webChromeClient=WebChromeClient()
        webView.webViewClient=WebViewClient()
        //支持JS
        webView.settings.javaScriptEnabled=true //设置webView属性，能够执行Javascript脚本
        webView.settings.allowFileAccess=true
        webView.settings.allowFileAccessFromFileURLs=true
        webView.settings.allowUniversalAccessFromFileURLs=false
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls=true
        webView.settings.displayZoomControls=true
        button2.setOnClickListener {
            val url = "http://docs.example/uploadfile/temp/document/00659205429d4e45b8b29a6452f27b35/00659205429d4e45b8b29a6452f27b35.pdf"
            // Keeps the text after the last slash, so a url ending in /docs/a.pdf yields a.pdf.
            val fileName: String = url.substring(url.lastIndexOf("/") + 1)
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"/Android/data/file/pdf/$fileName")
            if(file.exists()){
                webView?.loadUrl("file:///android_asset/pdf.html?$file")
            }else{
                downloadPDF("http://docs.example/uploadfile/temp/document/00659205429d4e45b8b29a6452f27b35/00659205429d4e45b8b29a6452f27b35.pdf")
            }
        }
    }
    fun downloadPDF(url:String){
        RequestDownload.getInstance().download(url,"/Android/data/file/pdf/",object :
                FileDownloadListener {
            override fun onDownloadSuccess(filepath: String, filename: String) {
                Log.d("DOWNLOAD", "onDownloading:下载成功")
                val message = Message()
                val bundle = Bundle()
                bundle.putString("path",filepath)
                bundle.putString("name",filename)
                message.data = bundle
                message.what=100
                mHandler.sendMessage(message)
            }

            override fun onDownloading(progress: Int) {
                Log.d("DOWNLOAD", "onDownloading:当前下载进度: $progress")
            }

            // A failed download is only logged, so the WebView keeps whatever it already showed.
            override fun onDownloadFailed() {
                Log.d("DOWNLOAD", "onDownloading:下载失败")
            }

        })
    }
}
