/*
 * Shows the details of one contract, looked up by the "id" extra. onCreate sets up a two-column
 * grid of attached files and then sends a GET request. The request callback passes the response to
 * MyHandler, which fills in the dates, end type, pay day and wage fields. It also replaces the
 * contents of the shared datas list that the adapter displays. Clicking a file opens a PDF in
 * ShowPDFActivity, unless it is over 10 MB, or opens every image file in ShowPhotoActivity
 * starting at the one clicked.
 */
package com.elvavel.safePad.ui.newui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.authentication.utils.ToastUtil
import com.bumptech.glide.Glide
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.ContractFileListAdapter
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.bean.ContractDetailBean
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.NumberUtil
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat

class ContractDetailActivity : BaseRequestActivity() {

    /**
     * Used as Message.what, so the handler can recognise the detail response sent by
     * queryRecordDetail.
     */
    val QUERY_CONTRACT_DETAIL = 1
    lateinit var  adapter: ContractFileListAdapter
    /**
     * One list instance is shared by the adapter, the handler and the click listener, so it is
     * only ever refilled and never reassigned.
     */
    val datas = mutableListOf<ContractDetailBean.DataBean.FileListBean>()
    private var contractId = ""
    /**
     * Created during construction, so the no-argument Handler is bound to the looper of the thread
     * that builds the activity, and all view updates run there.
     */
    private val mHandler = MyHandler(this)
    class MyHandler(activity: ContractDetailActivity) : Handler() {
        // Held weakly so that queued messages do not keep a finished activity in memory.
        var mActivityReference: WeakReference<ContractDetailActivity>? = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var activity = mActivityReference?.get()
            if (msg.what == activity!!.QUERY_CONTRACT_DETAIL) {
                    activity.dismissDialog()
                    // The request was given ContractDetailBean as its target class, so the
                    // response object is cast back to that type.
                    var data = msg.obj as ContractDetailBean
                    // Any code other than "200" only dismisses the dialog and leaves the screen as
                    // it was.
                    if (data.code == "200") {
                        var result = data.data
                        if (result != null) {
                            // SimpleDateFormat.format accepts a Date or a millisecond Number and
                            // renders it as year-month-day.
                            activity.findViewById<TextView>(R.id.signDate).text = SimpleDateFormat("yyyy-MM-dd").format(
                                result.signDate
                            )
                            activity.findViewById<TextView>(R.id.startDate).text =
                                SimpleDateFormat("yyyy-MM-dd").format(
                                    result.contractStartDate
                                )
                            // "0" means a fixed end date and shows the end-date row; "1" means
                            // until the project ends and hides that row. Any other value leaves
                            // both views unchanged.
                            when (result.endWay) {
                                "0" -> {
                                    activity.findViewById<LinearLayout>(R.id.liner_end_date).visibility = View.VISIBLE
                                    activity.findViewById<TextView>(R.id.endType).text = "固定日期"
                                    activity.findViewById<TextView>(R.id.endDate).text =
                                        SimpleDateFormat("yyyy-MM-dd").format(
                                            result.contractEndDate
                                        )
                                }
                                "1" -> {
                                    activity.findViewById<TextView>(R.id.endType).text = "至项目结束"
                                    activity.findViewById<LinearLayout>(R.id.liner_end_date).visibility = View.GONE
                                }
                            }
                            // For example, a payDay of 15 gives "每月 15 日".
                            activity.findViewById<TextView>(R.id.payTime).text = "每月 ${result.payDay} 日"

                            if (result != null) {
                                // Types 1 and 2 show the wage row, with a per-month or per-day
                                // unit. Types 3 and 4 are piece-rate and quantity-based, so the
                                // wage row is hidden. Unknown types change nothing.
                                when (result.type) {
                                    "1" -> {
                                        activity.findViewById<TextView>(R.id.tvType).text = "月薪制"
                                        activity.findViewById<TextView>(R.id.unit).text = "元/月"
                                        activity.findViewById<RelativeLayout>(R.id.relSalary).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.salaryAmount).text = NumberUtil.subZeroAndDot(result.contractWage.toString())
                                    }
                                    "2" -> {
                                        activity.findViewById<TextView>(R.id.tvType).text = "日薪制"
                                        activity.findViewById<TextView>(R.id.unit).text = "元/天"
                                        activity.findViewById<RelativeLayout>(R.id.relSalary).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.salaryAmount).text = NumberUtil.subZeroAndDot(result.contractWage.toString())
                                    }
                                    "3" -> {
                                        activity.findViewById<RelativeLayout>(R.id.relSalary).visibility = View.GONE
                                        activity.findViewById<TextView>(R.id.tvType).text = "计件制"
                                    }
                                    "4" -> {
                                        activity.findViewById<RelativeLayout>(R.id.relSalary).visibility = View.GONE
                                        activity.findViewById<TextView>(R.id.tvType).text = "计量制"
                                    }
                                }
                            }
                            // Clearing before addAll makes the list hold exactly the latest file
                            // list. The notify call must follow so the grid redraws.
                            activity.datas.clear()
                            activity.datas.addAll(result.fileList)
                            activity.adapter.notifyDataSetChanged()
                        }
                    }
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_detail)
        findViewById<RecyclerView>(R.id.contractFiles).layoutManager = GridLayoutManager(this, 2)
        // Without an intent, contractId stays empty and the request is sent with an empty id.
        if(intent != null) contractId = intent.getStringExtra("id")
        // The adapter wraps the same datas instance, so the handler's changes show up after
        // notifyDataSetChanged.
        adapter = ContractFileListAdapter(this, Glide.with(this), datas)
        findViewById<RecyclerView>(R.id.contractFiles).adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun setOnItemClickListener(position: Int) {
                // The position comes from the adapter, so it indexes the same datas list.
                var data = datas[position]
                if (data != null) {
                    when (data.type) {
                        "pdf" -> {
                            // PDFs larger than 10 MB are not opened in the app
                            if ((data.fileSize / 1024 /1024) > 10) {
                                ToastUtil.showToast(this@ContractDetailActivity, "此文件过大，请在浏览器Web页面打开" )
                            }else {
                                // The viewer gets an absolute URL made by prefixing Config.BASE to
                                // the relative filePath.
                                startActivity(
                                    Intent(
                                        this@ContractDetailActivity,
                                        ShowPDFActivity::class.java
                                    ).putExtra("pdfUrl", Config.BASE + data.filePath)
                                )
                            }
                        }
                        "image" ->{
                            // Collects every image in list order, so the photo viewer can move
                            // between all of them and not just the clicked one.
                            var images = arrayListOf<String>()
                            for (data in datas) {
                                if (data.type == "image"){
                                    images.add(Config.BASE + data.filePath)
                                }
                            }
                            // The start index is found by matching URLs. For datas [pdf, imageA,
                            // imageB], clicking imageB gives images [A, B] and index 1. If two
                            // images share a path, indexOf returns the first.
                            var index = images.indexOf(Config.BASE + data.filePath)
                            startActivity(Intent(this@ContractDetailActivity, ShowPhotoActivity::class.java).putStringArrayListExtra("image", images).putExtra("position", index))
                        }
                    }
                }
            }
        })
        // Called last, because the handler uses the lateinit adapter, which must be assigned
        // before any response arrives.
        queryRecordDetail(contractId)
    }

    private fun queryRecordDetail(id: String){
        // The dialog opened here is dismissed in the handler when the detail message is handled.
        createLoadingDialog(this)
        showDialog("正在加载中...")
        RequestData(
            Config.QUERY_CONTRACT_DETAIL + "?id=" + id ,
            ContractDetailBean::class.java
            , object : HttpListener {
                // Views are not touched here. The response is wrapped in a message so MyHandler
                // applies it on its own looper.
                override fun onRequestFinish(response: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = response
                    msg.what = QUERY_CONTRACT_DETAIL
                    mHandler.sendMessage(msg)
                }
                // Not-logged-in responses go to the base activity's handling and are not posted to
                // the handler.
                override fun onNotLogin(response: BaseResponse) {
                    this@ContractDetailActivity.onNotLogin(response)
                }
            }
        ).sendGet()
    }

    /**
     * Its single View parameter fits an XML onClick handler. It closes the screen.
     */
    fun backup(view: View){
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages keeps a late response from updating views after the activity is
        // destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }
}
