/*
 * Shows a person's bank cards in a list, opens a card's detail on tap, and deletes the checked
 * cards after the user confirms. The person id comes from the launching intent and is reused for
 * every list query and for the add-card screen. The list query and the delete each answer on a
 * callback that only packs the response into a Message. The nested handler then updates the
 * dialog, adapter and list on the thread that created it. A successful delete triggers a fresh
 * query, and onResume queries again each time the screen comes back to the front.
 */
package com.elvavel.safePad.ui.newui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.authentication.utils.ToastUtil
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.PayCardListAdapter
import com.elvavel.safePad.bean.BankCardBean
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.ui.custom.JyCustomDialog2
import com.elvavel.safePad.util.Config
import kotlinx.android.synthetic.main.activity_pay_card_list.*

import java.lang.ref.WeakReference

class PayCardListActivity : BaseRequestActivity() {
    /**
     * Message codes that the handler matches against msg.what to tell a delete reply from a list
     * reply.
     */
    private val mDeletePayCard = 1
    private val mQueryData = 2
    private var orgPersonId = ""

    private lateinit var adapter: PayCardListAdapter
    /**
     * Ids of the cards chosen for deletion. They are rebuilt from the adapter's check states each
     * time the delete is confirmed, then sent as the request body.
     */
    private val ids = mutableListOf<String>()
    /**
     * The adapter holds this list by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val dataList = mutableListOf<BankCardBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_card_list)
        if (intent != null) {
            orgPersonId = intent.getStringExtra("personId")
        }

        adapter = PayCardListAdapter(this, dataList)
        bankCards.layoutManager = LinearLayoutManager(this)
        bankCards.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // The position indexes dataList directly, so it stays valid only while the adapter
            // shows this same list.
            override fun setOnItemClickListener(position: Int) {
                startActivity(
                    Intent(this@PayCardListActivity, PayCardDetailActivity::class.java).putExtra(
                        "id",
                        dataList[position].id
                    )
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, and not only in onCreate, refreshes the list after returning from the
        // add or detail screens.
        queryData(orgPersonId)
    }

    private fun queryData(orgPersonId: String) {
        createLoadingDialog(this)
        showDialog("正在加载中...")
        val params = HashMap<String, Any>()
        params["orgPersonId"] = orgPersonId
        val req = RequestData(
            Config.QUERY_BANKCARD_LIST,
            params,
            BankCardBean::class.java,
            object : HttpListener {
                override fun onNotLogin(response: BaseResponse) {
                    this@PayCardListActivity.onNotLogin(response)
                }

                override fun onRequestFinish(response: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = response
                    msg.what = mQueryData
                    mHandler.sendMessage(msg)
                }

            })
        req.sendJsonPost()
    }

    fun addPayCard(view: View) {
        startActivity(Intent(this, AddPayCardActivity::class.java).putExtra("personId", orgPersonId))
    }

    fun backup(view: View) {
        finish()
    }

    fun deletePayCard(view: View) {
        showConfirmDialog()
    }

    private fun showConfirmDialog() {
        // Only an empty map stops here. Entries set to false still pass and add no id below, so
        // the request can go out with an empty list.
        if (adapter.getmCheckStates().isEmpty()) {
            Toast.makeText(this, "请选择模板", Toast.LENGTH_LONG).show()
            return
        }
        val dialog = JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE)
        dialog.setMessage("请确认是否删除？")
        dialog.setMessageTextSize(R.dimen.sp_16)
        dialog.setLeftBtnClick(R.string.bt_cancel, View.OnClickListener {
            dialog.cancel()
        }).setRightBtnClick(R.string.bt_confirm, View.OnClickListener {
            ids.clear()
            // Check-state keys are list positions. With {0: true, 2: false, 3: true} the ids
            // become dataList[0].id and dataList[3].id.
            for (key in adapter.getmCheckStates().keys) {
                if (adapter.getmCheckStates()[key]!!) {
                    ids.add(dataList[key].id)
                }
            }
            deletePayCardPost()
            dialog.cancel()
        }).show()
    }

    private fun deletePayCardPost() {
        createLoadingDialog(this)
        showDialog("正在删除...")
        val req = RequestData(
            Config.DELETE_BANKCARD,
            ids,
            BaseResponse::class.java,
            object : HttpListener {
                override fun onNotLogin(response: BaseResponse) {
                    this@PayCardListActivity.onNotLogin(response)
                }

                override fun onRequestFinish(response: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = response
                    msg.what = mDeletePayCard
                    mHandler.sendMessage(msg)
                }

            })
        req.sendJsonPost()
    }

    /**
     * It is created while the activity is being constructed, so the no-argument Handler binds to
     * that thread's Looper. It holds the activity only weakly.
     */
    private val mHandler = MyHandler(this)

    class MyHandler constructor(activity: PayCardListActivity) : Handler() {
        var mActivityReference: WeakReference<PayCardListActivity>? = null
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference?.get()
            when (msg.what) {
                activity!!.mQueryData -> {
                    activity.dismissDialog()
                    // Positions from the old list are cleared before the rows are replaced,
                    // because a stale key would now point at a different card.
                    activity.adapter.getmCheckStates().clear()
                    val res = msg.obj as BankCardBean
                    // Any code other than "200" leaves the current rows in place and only shows
                    // the server message.
                    if (res.code == "200") {
                        activity.dataList.clear()
                        activity.dataList.addAll(res.rows)
                        activity.adapter.notifyDataSetChanged()
                    } else {
                        ToastUtil.showToast(activity, res.message)
                    }
                }
                activity.mDeletePayCard -> {
                    activity.dismissDialog()
                    val res = msg.obj as BaseResponse
                    // The server message is shown for both outcomes, but only "200" reloads the
                    // list.
                    ToastUtil.showToast(activity, res.message)
                    if (res.code == "200") {
                        activity.queryData(activity.orgPersonId)
                    }
                }
            }

        }

        init {
            mActivityReference = WeakReference(activity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null) {
            // Drops queued replies so that none is handled after the screen is gone.
            mHandler.removeCallbacksAndMessages(null)
        }
    }
}
