/*
 * Collects a worker contract's signing, start and end dates, settlement type, wage, pay day and
 * photo attachments, then posts them to the server for the person id passed in the launching
 * Intent. Each chosen photo is resized on an IO thread and uploaded, and each successful upload is
 * appended to datas, which the grid adapter displays. On submit, the ids of the uploaded entries
 * are sent with the form fields. Both the upload and submit callbacks send a Message to MyHandler,
 * which dismisses the loading dialog and then either adds the file to the grid or closes the
 * screen on success.
 */
package com.elvavel.safePad.ui.newui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.authentication.utils.ToastUtil
import com.bumptech.glide.Glide
import com.codbking.widget.DatePickDialog
import com.codbking.widget.bean.DateType
import com.elvavel.album.ShowAllPhotoActivity
import com.elvavel.safePad.MyApplication
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.AddContractFileAdapter
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.bean.ContractFileBean
import com.elvavel.safePad.bean.FileResponse
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.HttpUploadThread
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemTypeClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.util.BitmapUtil
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.DateUtil
import com.elvavel.safePad.util.DensityUtil
import com.elvavel.safePad.util.MoneyInputFilter
import com.fantasy.doubledatepicker.DoubleDateSelectDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_contract.*

import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class AddContractActivity : BaseRequestActivity() {
    /**
     * Shares the datas list; clicks it reports with type 0 open the photo picker, and any other
     * type removes that row.
     */
    lateinit var adapter: AddContractFileAdapter
    private lateinit var headImageThumb: Bitmap //人脸位图

    /**
     * Bounds for the range dialog in showCustomTimePicker, kept as text in the same yyyy-MM-dd
     * form the dialog is given.
     */
    private val allowedSmallestTime = "1980-01-01" //格式为 yyyy-MM-dd
    private var allowedBiggestTime = "2050-12-31" //格式为 yyyy-MM-dd

    /**
     * CHOOSE_PIC is the Matisse request code, while UPLOAD_FACE_IMAGE and mSubmitData are the
     * Message.what values that MyHandler switches on.
     */
    private val CHOOSE_PIC = 1
    private val UPLOAD_FACE_IMAGE = 2
    private val mSubmitData = 3
    private var orgPersonId = ""

    /**
     * Rebuilt on every submit, so pressing submit again never sends an id twice.
     */
    val urlList = mutableListOf<String>()
    /**
     * Index 0 is the blank ContractFileBean added in onCreate, and uploaded files follow it with
     * type 1, so a size of one means no photo yet.
     */
    val datas = mutableListOf<ContractFileBean>()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Written on the IO thread in showScenePhoto and read in its onComplete on the main thread
     * before uploading.
     */
    private var faceFile = "" //人脸文件位置

    //创建Handler对象,把主线程传入的Looper对象关联到Handler对象上
    private val mHandler = MyHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contract)
        et_salary.filters = arrayOf(MoneyInputFilter())
        recyclerview_contract_file.layoutManager =
            GridLayoutManager(this@AddContractActivity, 2)

        // Placeholder row that exists before any upload; it is never counted as a photo because
        // only type 1 entries are submitted.
        datas.add(ContractFileBean())
        adapter = AddContractFileAdapter(
            this@AddContractActivity,
            Glide.with(this@AddContractActivity),
            datas
        )
        recyclerview_contract_file.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemTypeClickListener {
            override fun setOnItemClickListener(position: Int, type: Int) {
                // The adapter decides which type a click carries; position indexes straight into
                // datas, placeholder included.
                if (type == 0) {
                    gotoShowAct()
                } else {
                    datas.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        //设置合同签订日期
        tv_sign_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDatePickerDialog(tv_sign_date)
            }

        })
        tv_start_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDatePickerDialog(tv_start_date)
            }

        })
        tv_select_end_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDatePickerDialog(tv_select_end_date)
            }

        })
        //设置结算方式
        daily.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                linear_salary.visibility = View.VISIBLE
                // Daily and monthly settlement show the wage row and set its unit, while piece
                // work and metering hide it; each listener acts only on the button that became
                // checked.
                yuan.text = "元/天"
            }
        }
        monthly.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                linear_salary.visibility = View.VISIBLE
                yuan.text = "元/月"
            }
        }
        pieceWork.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                linear_salary.visibility = View.GONE
            }
        }
        metering.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                linear_salary.visibility = View.GONE
            }
        }

        //结束日期
        definiteDate.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // A fixed end date shows the end-date row and project end hides it; submit
                // validation and the request body both follow these same two buttons.
                linEndDate.visibility = View.VISIBLE
            }
        }
        projectEnd.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                linEndDate.visibility = View.GONE
            }
        }
        // Without a "personId" extra, orgPersonId stays empty and the submit click shows a toast
        // instead of sending.
        intent?.let {
            //前一个界面传过来的人员ID
            val personId = it.getStringExtra("personId")
            orgPersonId = personId ?: ""
        }

        //提交信息
        submitAddRequest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order and the first failing one shows its toast and returns, so
                // only one problem is reported per click.
                if (tv_sign_date.text.toString().length == 0) {
                    ToastUtil.showToast(this@AddContractActivity, "请选择合同签订日期")
                    return
                }
                if (tv_start_date.text.toString().length == 0) {
                    ToastUtil.showToast(this@AddContractActivity, "请选择合同起始日期")
                    return
                }

                if (definiteDate.isChecked) {
                    if (tv_select_end_date.text.toString().length == 0) {
                        ToastUtil.showToast(this@AddContractActivity, "请选择合同终止日期")
                        return
                    }
                }

                var timeStart = tv_start_date.text.toString()
                var timeEnd = tv_select_end_date.text.toString()
                // A positive result means the start is later than the end, and the form is
                // rejected.
                if (DateUtil.compareDate(timeStart, timeEnd, "yyyy-MM-dd") > 0) {
                    ToastUtil.showToast(this@AddContractActivity, "合同起始日期不能早于终止日期")
                    return
                }


                if (daily.isChecked || monthly.isChecked) {
                    if (et_salary.text.toString().length == 0) {
                        ToastUtil.showToast(this@AddContractActivity, "请输入合同工资")
                        return
                    }
                    // More than eight characters is refused; for example "123456.78" is nine
                    // characters and fails, while "12345.67" passes.
                    if (et_salary.text.toString().length > 8) {
                        ToastUtil.showToast(this@AddContractActivity, "请检查工资输入是否正确")
                        return
                    }
                }

                if (editDay.text.toString().length == 0) {
                    ToastUtil.showToast(this@AddContractActivity, "请输入支付周期")
                    return
                }
                // Only 1 to 31 passes, so "0" and "32" are rejected while "15" is accepted.
                if (editDay.text.toString().toInt() <= 0 || editDay.text.toString().toInt() > 31) {
                    ToastUtil.showToast(this@AddContractActivity, "工资支付日期仅支持每月1-31号")
                    return
                }

                // The size includes the placeholder, so at least one uploaded photo is required.
                if (datas.size <= 1) {
                    ToastUtil.showToast(this@AddContractActivity, "请添加合同照片")
                    return
                }
                if (orgPersonId.length > 0) {
                    submitAddContractRequest(orgPersonId)
                } else {
                    ToastUtil.showToast(this@AddContractActivity, "未获取到人员ID，请退出重试")
                }
            }
        })


    }

    private fun submitAddContractRequest(orgPersonId: String) {
        // The dialog stays up until MyHandler receives the mSubmitData message.
        this.createLoadingDialog(this)
        this.showDialog("正在提交...")
        val param = HashMap<String, Any>().apply {
            // Daily maps to "2", monthly to "1", piece work to "3" and metering to "4"; if none is
            // checked, no type key is sent.
            if (daily.isChecked) {
                put("type", "2")
            } else if (monthly.isChecked) {
                put("type", "1")
            } else if (pieceWork.isChecked) {
                put("type", "3")
            } else if (metering.isChecked) {
                put("type", "4")
            }
            // endWay is "0" for a fixed end date and "1" for project end.
            if (definiteDate.isChecked) {
                put("endWay", "0")
            } else if (projectEnd.isChecked) {
                put("endWay", "1")
            }
            put("signDate", tv_sign_date.text.toString())
            put("orgPersonId", orgPersonId)
            put("contractStartDate", tv_start_date.text.toString())
            // The end date is sent unless project end is checked, which includes the case where
            // neither end option is checked.
            if (!projectEnd.isChecked) {
                put("contractEndDate", tv_select_end_date.text.toString())
            }
            // The wage goes only with daily or monthly settlement, matching the cases in which the
            // click handler validated it.
            if (daily.isChecked) {
                put("contractWage", et_salary.text.toString())
            } else if (monthly.isChecked) {
                put("contractWage", et_salary.text.toString())
            }

            // Sent as an Int, not as text; the earlier checks guarantee it lies between 1 and 31.
            put("payDay", editDay.text.toString().toInt())
            // Only type 1 entries are collected, so the placeholder row contributes no id.
            urlList.clear()
            for (i in 0 until datas.size) {
                if (datas[i].type == 1) {
                    urlList.add(datas[i].fileId)
                }
            }
            put("fileIdList", urlList)
        }
        // The result is handed to mHandler, so the dialog and toast are handled on the handler's
        // looper thread rather than inside the listener.
        RequestData(
            Config.ADD_CONTRACT,
            param,
            BaseResponse::class.java,
            object : HttpListener {
                override fun onRequestFinish(data: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = data
                    msg.what = mSubmitData
                    mHandler.sendMessage(msg)
                }

                // Login failures go straight to the BaseRequestActivity handling and no handler
                // message is sent.
                override fun onNotLogin(data: BaseResponse) {
                    this@AddContractActivity.onNotLogin(data)
                }
            }).sendJsonPost()
    }

    //选择照片
    private fun gotoShowAct() {
        // "count" is 1, so one image is chosen per trip; 0x1000 is the request code matched in
        // onActivityResult.
        val intent = Intent(this@AddContractActivity, ShowAllPhotoActivity::class.java)
        intent.putExtra("count", 1)
        startActivityForResult(intent, 0x1000)
    }

    /**
     * Opens the Matisse picker with room for maxSelect minus nowCount images and shows a toast
     * instead when nothing is left.
     */
    fun chooseAlbumPicture(maxSelect: Int, nowCount: Int) {
        var maxSelectable = maxSelect
        var nowCountPic = nowCount
        maxSelectable -= nowCountPic
        if (maxSelectable <= 0) {
            ToastUtil.showToast(this, "当前已选择图片数量已达到限制")
            return
        }
        // Both branches give maxSelect minus nowCount: with 9 and 3 the limit is 6, and with 9 and
        // 0 it is 9.
        nowCountPic = if (nowCountPic != 0) maxSelectable else maxSelect
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(nowCountPic)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .forResult(CHOOSE_PIC)
    }

    /**
     * Opens a year-month-day picker limited to five years around its start date, for the field
     * that was tapped.
     */
    private fun showDatePickerDialog(tvTime: TextView) {
        val dialog = DatePickDialog(this)
        //设置上下年分限制
        dialog.setYearLimt(5)
        try {
            //在初始化方法之后设置时间
            if (tvTime.text != null && tvTime.text.toString().length != 0) {
                dialog.setStartDate(SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tvTime.text.toString()))
            } else {
                // An empty field opens the picker at the current time.
                dialog.setStartDate(Date())
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        //标题
        dialog.setTitle("选择时间")
        //设置类型
        dialog.setType(DateType.TYPE_YMD)
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd")
        //设置选择回调
        dialog.setOnChangeLisener(null)
        //设置点击确定按钮回调
        dialog.setOnSureLisener(AddContractActivityShowDatePickerDialogClosure(tvTime))
        dialog.show()
    }

    //日期范围选择器
    private fun showCustomTimePicker() {
        // The picker is bounded by allowedSmallestTime and allowedBiggestTime and opens on today's
        // date formatted as yyyy-MM-dd.
        val dateSelectDialog = DoubleDateSelectDialog(
            this,
            allowedSmallestTime,
            allowedBiggestTime,
            SimpleDateFormat("yyyy-MM-dd").format(Date())
        )
        dateSelectDialog.setOnDateSelectFinished(AddContractActivityShowCustomTimePickerClosure)
        dateSelectDialog.setOnDismissListener(AddContractActivityShowCustomTimePickerClosure2)
        // Skips show() when the dialog is already visible.
        if (!dateSelectDialog.isShowing) {
            dateSelectDialog.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; cancelling the picker or any other request code is ignored
        // here.
        if (resultCode == -1 && requestCode == 0x1000) {
            // The selection is read from ShowAllPhotoActivity's static list rather than from the
            // result Intent, and only its first image is used.
            if (ShowAllPhotoActivity.tempSelectBitmap != null && ShowAllPhotoActivity.tempSelectBitmap.size > 0) {
                val imageInfo = ShowAllPhotoActivity.tempSelectBitmap!![0]
                val imagePath = imageInfo.imagePath
                showScenePhoto(imagePath)
            } else {
                ToastUtil.showToast(this, "请选择图片！")
            }
        }
    }

    private fun showScenePhoto(path: String) {
        Log.d("tester-upload", "path = $path")
        // Resizing runs on Schedulers.io() and the result is observed on the main thread. If
        // decoding or saving throws, onError receives it and no upload is started.
        Observable.create<Int> { emitter ->
            emitter.onNext(0)
            val scenesPhoto = BitmapUtil.pathToBitmap(path)
            // An image wider than 1024 pixels, such as 3000, goes through sizeCompress with 1024;
            // one 800 pixels wide is saved as it is.
            if (scenesPhoto!!.width > 1024) {
                faceFile = BitmapUtil.sizeCompress(
                    this,
                    scenesPhoto,
                    1024
                )
            } else {
                faceFile = BitmapUtil.saveBitmap(this, scenesPhoto, false)
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Int>() {
                override fun onNext(integer: Int) {

                }

                override fun onError(e: Throwable) {

                }

                // Runs only after faceFile has been written, so uploadPic receives the saved path.
                override fun onComplete() {
                    // 解码缩略图后上传
                    headImageThumb = BitmapUtil.decodeThumbBitmapForFile(
                        path,
                        DensityUtil.dpToPx(this@AddContractActivity, 210),
                        DensityUtil.dpToPx(this@AddContractActivity, 195)
                    )
                    uploadPic(faceFile)
                }
            })
            .also { mCompositeDisposable.add(it) }
    }

    /**
     * Uploads the saved image to the "contract" folder under the application's orgId. The request
     * runs on the application's request queue, and the response returns through mHandler as
     * UPLOAD_FACE_IMAGE.
     */
    private fun uploadPic(faceFile: String) {
        this.createLoadingDialog(this)
        this.showDialog("上传图片中...")
        val params = hashMapOf<String, Any>(
            "folderName" to "contract",
            "orgId" to MyApplication.getInstance().orgId
        )
        var fileArray = AddContractActivityUploadPicPrepareUpload1Closure(faceFile)
        var loadThread = HttpUploadThread(
            Config.UPLOAD_FILE_URL,
            object : HttpListener {
                override fun onRequestFinish(data: BaseResponse) {
                    val msg = mHandler.obtainMessage()
                    msg.obj = data
                    msg.what = UPLOAD_FACE_IMAGE
                    mHandler.sendMessage(msg)
                }

                override fun onNotLogin(data: BaseResponse) {
                    this@AddContractActivity.onNotLogin(data)
                }
            },
            params,
            FileResponse::class.java,
            fileArray,
            datas.size
        )
        MyApplication.getInstance().requestQueue.execute(loadThread)
    }

    /**
     * Closes the screen without submitting, discarding any uploaded photos from this form.
     */
    fun backup(view: View) {
        finish()
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished screen in memory.
     */
    class MyHandler(activity: AddContractActivity) : Handler() {
        var mActivityReference: WeakReference<AddContractActivity>? = null
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference?.get()!!
            //UI主线程处理
            when (msg.what) {
                // Branches compare msg.what against the activity's own code fields, which are the
                // same values the listeners send.
                activity.UPLOAD_FACE_IMAGE -> {
                    activity.dismissDialog()
                    val fileResponse = msg.obj as FileResponse
                    ToastUtil.showToast(activity, fileResponse.message)
                    // The server message is shown as a toast either way, but only code "200" adds
                    // a row: the returned data as its id, Config.BASE plus the returned url as its
                    // address, and type 1.
                    if (fileResponse.code != "200") {
                        return
                    }
                    var bean = ContractFileBean(
                        fileResponse.data,
                        Config.BASE + fileResponse.url, 1
                    )
                    activity.datas.add(bean)
                    activity.adapter.notifyDataSetChanged()
                }

                activity.mSubmitData -> {
                    activity.dismissDialog()
                    val baseResponse = msg.obj as BaseResponse
                    ToastUtil.showToast(activity, baseResponse.message)
                    // Success closes the screen; any other code leaves the form filled in so the
                    // user can submit again.
                    if (baseResponse.code == "200") {
                        activity.finish()
                    }

                }
            }
        }

        //构造方法
        init {
            mActivityReference = WeakReference(activity)
        }
    }

    /**
     * Queued upload or submit messages are dropped here, so MyHandler does not handle them once
     * the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //清空所有的信息
        mHandler.removeCallbacksAndMessages(null)
    }
}
