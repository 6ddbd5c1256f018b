/*
 * Shows one person's labor contracts as a list and lets the user open one, add one, or delete the
 * checked ones. onResume calls queryData, which posts a JSON request. Its reply travels from the
 * HttpListener callback as a message to MyHandler, and the handler refills dataList in place for
 * the shared adapter. Deletion goes from the delete button to showConfirmDialog, which fills ids
 * from the adapter's check states. deleteContractPost then sends them, and a "200" reply triggers
 * a fresh queryData. orgPersonId comes from the "personId" extra and must be present before
 * onResume runs.
 */
package com.elvavel.safePad.ui.newui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.authentication.utils.ToastUtil
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.ContractListAdapter
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.bean.ContractBean
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.ui.custom.JyCustomDialog2
import com.elvavel.safePad.util.Config
import kotlinx.android.synthetic.main.activity_labor_contract_list.*

import java.lang.ref.WeakReference

class LaborContractListActivity : BaseRequestActivity() {

    /**
     * Built over dataList itself, so every change the handler makes to dataList is visible to the
     * adapter after notifyDataSetChanged.
     */
    private lateinit var adapter: ContractListAdapter
    /**
     * Message codes that MyHandler uses to tell a list reply from a delete reply.
     */
    private val mQueryData: Int = 1
    private val mDeleteContract: Int = 2

    private var  orgPersonId: String? = null
    /**
     * Cleared and refilled rather than reassigned, because the adapter keeps this same list
     * instance.
     */
    private val dataList: MutableList<ContractBean.RowsBean> = ArrayList()
    /**
     * Contract ids chosen for deletion, rebuilt on each confirm and sent as the delete request
     * body.
     */
    private val ids:MutableList<String> = ArrayList()
    private val mHandler = MyHandler(this)
    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it reachable.
     */
    class MyHandler(activity: LaborContractListActivity) : android.os.Handler() {
        var mActivityReference: WeakReference<LaborContractListActivity>? = null
        init {
            mActivityReference = WeakReference(activity)
        }
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference!!.get()!!
            when(msg.what) {
                activity.mQueryData -> {
                    activity.dismissDialog()
                    // Check states are keyed by row position, so they are emptied before rows are
                    // replaced; otherwise old positions would mark unrelated new rows.
                    activity.adapter.getmCheckStates().clear()
                    val ret = msg.obj as ContractBean
                    activity.dataList.clear()
                    activity.dataList.addAll(ret.rows)
                    activity.adapter.notifyDataSetChanged()
                }
                activity.mDeleteContract -> {
                    activity.dismissDialog()
                    val ret = msg.obj as BaseResponse
                    ToastUtil.showToast(activity,ret.message)
                    // Only code "200" reloads the list; any other result only shows the server
                    // message.
                    if (ret.code =="200"){
                        //重新请求列表
                        activity.queryData(activity.orgPersonId!!)
                    }

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_labor_contract_list)

        adapter = ContractListAdapter(this, dataList)

        contracts.adapter = adapter
        contracts.layoutManager = LinearLayoutManager(this)

        if (intent != null) {
            orgPersonId = intent.getStringExtra("personId")

        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun setOnItemClickListener(position: Int) {

                startActivity(Intent(this@LaborContractListActivity, ContractDetailActivity::class.java).putExtra("id", dataList[position].id))

            }
        })

    }

    /**
     * Runs on first display and again on return from the detail or add screens, so added contracts
     * appear without extra handling.
     */
    override fun onResume() {
        super.onResume()

        //请求列表
        queryData(orgPersonId!!)
    }

    /**
     * The reply is later cast to ContractBean in MyHandler, which matches the class passed to
     * RequestData here.
     */
    private fun queryData(personId:String) {

        createLoadingDialog(this)

        showDialog("正在加载中...")

        val jsonObject = HashMap<String,Any>()
        jsonObject["orgPersonId"] = personId
        RequestData(Config.QUERY_CONTRACT_LIST, jsonObject, ContractBean::class.java, object : HttpListener {

            override fun onRequestFinish(response: BaseResponse) {
                // The reply is handed to mHandler rather than applied here, so list and view
                // updates run on the handler's looper.
                val msg = mHandler.obtainMessage()
                msg.obj = response
                msg.what = mQueryData
                mHandler.sendMessage(msg)
            }

            // A not-logged-in reply goes to the base activity's onNotLogin, and no message reaches
            // the handler.
            override fun onNotLogin(response: BaseResponse) {
                this@LaborContractListActivity.onNotLogin(response)

            }
        }).sendJsonPost()
    }

    fun backup(view: View) {

        finish()

    }

    fun addContract(view: View) {
        startActivity(Intent(this@LaborContractListActivity, AddContractActivity::class.java).putExtra("personId", orgPersonId))

    }

    fun deleteContract(view: View) {

        showConfirmDialog()

    }

    private fun deleteContractPost() {
        createLoadingDialog(this)

        showDialog("正在删除...")

        // Sends the whole ids list as the JSON body.
        RequestData(Config.DELETE_CONTRACT, ids, BaseResponse::class.java, object : HttpListener {

            override fun onRequestFinish(response: BaseResponse) {
                val msg = mHandler.obtainMessage()
                msg.obj = response
                msg.what = mDeleteContract
                mHandler.sendMessage(msg)
            }

            override fun onNotLogin(response: BaseResponse) {
                this@LaborContractListActivity.onNotLogin(response)

            }
        }).sendJsonPost()
    }


    private fun showConfirmDialog() {

        // With no recorded check states, a toast appears instead of the dialog.
        if (adapter.getmCheckStates().isEmpty()) {

            Toast.makeText(this@LaborContractListActivity, "请选择模板", Toast.LENGTH_LONG).show()

        } else {
            val dialog = JyCustomDialog2(this@LaborContractListActivity)
                .createTwoButtonDialog().setTitleVisibility(View.GONE)
            dialog.setMessage("请确认是否删除？")
            dialog.setMessageTextSize(R.dimen.sp_16)
            dialog.setLeftBtnClick(R.string.bt_cancel, View.OnClickListener {
                    dialog.cancel()

                }).setRightBtnClick(R.string.bt_confirm, View.OnClickListener {

                    ids.clear()
                    // Keys are positions in dataList, and only keys marked true are kept; for
                    // example, states {0:true, 2:false, 3:true} give the ids of rows 0 and 3.
                    for (key in adapter.getmCheckStates().keys) {

                        if (adapter.getmCheckStates()[key] as Boolean) {

                            ids.add(dataList[key].id)

                        }

                    }

                    // The request starts before the dialog closes; its result arrives later
                    // through mDeleteContract.
                    deleteContractPost()

                    dialog.cancel()

                })
                .show()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued replies so none are handled after the activity is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }

}
