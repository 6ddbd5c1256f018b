/*
 * Shows one bank card's details: card number, bank name, an optional card photo and a two-column
 * grid of attached files. onCreate reads the "id" extra, builds the grid over datas, then calls
 * queryRecordDetail, which sends a GET request with that id. The reply reaches MyHandler as a
 * message, and on code "200" the handler fills the text views and refills datas and cardFileList.
 * Tapping a file opens either an image viewer over all image files or a PDF viewer. Tapping the
 * card photo opens the image viewer on cardFileList.
 */
package com.elvavel.safePad.ui.newui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.authentication.utils.ToastUtil
import com.bumptech.glide.Glide
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.PayCardFileListAdapter
import com.elvavel.safePad.bean.BankCardDetailBean
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.GlideUtil
import kotlinx.android.synthetic.main.activity_pay_card_detail.*

import java.lang.ref.WeakReference

class PayCardDetailActivity : BaseRequestActivity() {
    lateinit var adapter: PayCardFileListAdapter
    private var id: String = ""

    private val QUERY_PAYCARD_DETAIL = 1
    /**
     * Shared with the adapter and refilled in place by the handler.
     */
    val datas: MutableList<BankCardDetailBean.DataBean.FileListBean> = ArrayList()
    /**
     * Holds at most one full URL, the card photo, and is passed to the photo viewer.
     */
    val cardFileList: ArrayList<String> = ArrayList()
    private val mHandler = MyHandler(this)

    /**
     * Keeps only a weak reference to the activity, so pending messages do not hold it.
     */
    class MyHandler(activity: PayCardDetailActivity) : android.os.Handler() {
        var mActivityReference: WeakReference<PayCardDetailActivity>? = null

        init {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val activity = mActivityReference!!.get()!!
            when (msg.what) {

                activity.QUERY_PAYCARD_DETAIL -> {
                    activity.dismissDialog()
                    val ret = msg.obj as BankCardDetailBean

                    // Nothing changes unless code is "200" and data is non-null. The photo is
                    // shown only when cardFile and its filePath are both non-null; otherwise it
                    // keeps its layout visibility.
                    if (ret.code == "200") {
                        val data: BankCardDetailBean.DataBean? = ret.data
                        if (data != null) {
                            if (data.cardFile != null) {
                                if (data.cardFile!!.filePath != null) {
                                    activity.cardImage.visibility = View.VISIBLE
                                    // Config.BASE is prefixed to the returned filePath, and the
                                    // same full URL is used for loading and viewing.
                                    GlideUtil.loadImage(activity, Config.BASE + data.cardFile!!.filePath, activity.cardImage)
                                    // Clearing first keeps a single entry if the detail is loaded
                                    // more than once.
                                    activity.cardFileList.clear()
                                    activity.cardFileList.add(Config.BASE + data.cardFile!!.filePath)
                                }
                            }

                            activity.payCardNo.text = data.cardNo
                            activity.tvBankName.text = data.bankName
                            activity.datas.clear()
                            activity.datas.addAll(data.fileList)
                            activity.adapter.notifyDataSetChanged()

                        }

                    }

                }


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_card_detail)

        if (intent != null) {
            id = intent.getStringExtra("id")!!
        }

        // Two columns, so files appear in pairs per row.
        recyclerview_pay_card_detail.layoutManager = GridLayoutManager(this@PayCardDetailActivity, 2)
        adapter = PayCardFileListAdapter(this@PayCardDetailActivity, datas, Glide.with(this))
        recyclerview_pay_card_detail.adapter = adapter


        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun setOnItemClickListener(position: Int) {

                val bean: BankCardDetailBean.DataBean.FileListBean? = datas[position]
                if (bean != null) {

                    when (bean.type) {
                        "image" -> {
                            // Collects the full URLs of image-type files only, in datas order.
                            // indexOf then maps the tapped file to its place in this filtered
                            // list; for example, with datas [pdf, A, B], tapping B gives [A, B]
                            // and index 1.
                            var tempImages: ArrayList<String> = ArrayList()
                            datas.forEach {
                                if (it.type == "image") {
                                    tempImages.add(Config.BASE + it.filePath)
                                }
                            }

                            val toIndex = tempImages.indexOf(Config.BASE + bean.filePath)

                            startActivity(Intent(this@PayCardDetailActivity, ShowPhotoActivity::class.java).putStringArrayListExtra("image", tempImages).putExtra("position", toIndex))

                        }

                        "pdf" -> {
                            // Integer division truncates twice, treating fileSize as bytes.
                            // 11,000,000 gives 10 and opens the file; 11,600,000 gives 11 and
                            // shows the toast.
                            if (bean.fileSize.toInt() / 1024 / 1024 > 10) {

                                ToastUtil.showToast(this@PayCardDetailActivity, "此文件过大，请在浏览器Web页面打开")
                                // Returns from the click callback, so no viewer is started; types
                                // other than "image" and "pdf" are ignored.
                                return

                            }
                            startActivity(Intent(this@PayCardDetailActivity, ShowPDFActivity::class.java).putExtra("pdfUrl", Config.BASE + bean.filePath))
                        }
                    }


                }


            }
        })


        cardImage.setOnClickListener {
            // No "position" extra is sent here, unlike file taps.
            startActivity(Intent(this, ShowPhotoActivity::class.java).putStringArrayListExtra("image", cardFileList))
        }

        //银行卡详情
        queryRecordDetail(id)
    }

    /**
     * Appends the id to the URL as a query string and uses sendGet, so there is no request body.
     */
    private fun queryRecordDetail(s: String) {

        createLoadingDialog(this)

        showDialog("正在加载中...")

        RequestData(
            Config.QUERY_PAYCARD_DETAIL + "?" + "id=" + s,
            BankCardDetailBean::class.java,
            object : HttpListener {

                override fun onRequestFinish(response: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = response
                    // The reply is handled in MyHandler on its looper, not in this callback.
                    msg.what = QUERY_PAYCARD_DETAIL
                    mHandler.sendMessage(msg)
                }

                override fun onNotLogin(response: BaseResponse) {
                    this@PayCardDetailActivity.onNotLogin(response)

                }
            }).sendGet()

    }


    fun backup(view: View) {

        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued replies so none are handled after destroy.
        mHandler?.removeCallbacksAndMessages(null)
    }
}
