/*
 * Collects a bank card number, bank name, an optional scanned card image and attachment photos for
 * one person, then posts them to Config.ADD_BANKCARD. The card image comes from the OCR camera
 * (REQUEST_CODE_CAMERA) and attachments from the photo picker (4096). onActivityResult sends each
 * image path to showScenePhoto as type 0 or 1. showScenePhoto compresses the image on an io thread
 * into faceFile, then uploadPic sends it to the matching endpoint. Network callbacks post Messages
 * to MyHandler, which on the main thread fills in the card fields and cardFileId or appends an
 * attachment to datas; a submit reply of "200" closes the screen.
 */
package com.elvavel.safePad.ui.newui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.authentication.utils.FileUtil
import com.authentication.utils.ToastUtil
import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.camera.CameraNativeHelper
import com.bumptech.glide.Glide
import com.elvavel.album.ShowAllPhotoActivity
import com.elvavel.safePad.MyApplication
import com.elvavel.safePad.R
import com.elvavel.safePad.adapter.AddPayCardFileAdapter
import com.elvavel.safePad.bean.BaseResponse
import com.elvavel.safePad.bean.ContractFileBean
import com.elvavel.safePad.bean.FileResponse
import com.elvavel.safePad.bean.OcrBankCardBean
import com.elvavel.safePad.http.HttpListener
import com.elvavel.safePad.http.HttpUploadThread
import com.elvavel.safePad.http.RequestData
import com.elvavel.safePad.interfaces.OnItemTypeClickListener
import com.elvavel.safePad.ui.BaseRequestActivity
import com.elvavel.safePad.util.BitmapUtil
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.DensityUtil
import com.elvavel.safePad.util.GlideUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class AddPayCardActivity : BaseRequestActivity() {
    private val REQUEST_CODE_CAMERA = 1
    private val UPLOAD_PAYCARD_IMAGE = 2 //上传银行卡图片结果
    private val UPLOAD_FILE_IMAGE = 3 //上传附件图片结果
    /**
     * The codes 2, 3 and 4 share one Message.what space in MyHandler, so they must stay distinct.
     */
    private val mSubmitData = 4
    /**
     * Set by MyHandler after a card upload succeeds and cleared by the delete button; an empty
     * value is sent when there is no card image.
     */
    private var cardFileId:String = "" //银行卡图片文件id
    /**
     * Despite its name, this holds fileIds and is rebuilt from datas on every submit.
     */
    val urlList = mutableListOf<String>()  //上传成功的图片
    /**
     * Grid items: a default entry added in onCreate plus one type 1 entry per uploaded attachment;
     * only type 1 entries are submitted.
     */
    val datas:MutableList<ContractFileBean> = mutableListOf()
    private var orgPersonId = "" //人员ID
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Written on the io thread in showScenePhoto and read in onComplete on the main thread; it
     * only ever holds the latest compressed path.
     */
    private var faceFile = "" //待上传的压缩图片路径
    lateinit var adapter:AddPayCardFileAdapter

    private lateinit var headImageThumb: Bitmap
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pay_card)
        findViewById<ImageView>(R.id.ocrImage).setOnClickListener {
            ocrBankCard()
        }
        // Seeds the grid before the adapter is built; submit sends only entries whose type is 1.
        datas.add(ContractFileBean())

        adapter = AddPayCardFileAdapter(this,Glide.with(this),datas)
        findViewById<RecyclerView>(R.id.recyclerview_pay_card_upload)
            .layoutManager = GridLayoutManager(this,2)

        findViewById<RecyclerView>(R.id.recyclerview_pay_card_upload).adapter = adapter

        // Type 0 opens the picker; any other type removes that position and refreshes the whole
        // grid.
        adapter.setOnItemClickListener(object : OnItemTypeClickListener{
            override fun setOnItemClickListener(position: Int, type: Int) {
                if (type == 0){
                    gotoShowAct()
                }else{
                    datas.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        if (intent != null){
            // A missing extra becomes "", which the submit button rejects with a toast instead of
            // sending.
            orgPersonId = intent.getStringExtra("personId") ?: ""
        }
        findViewById<Button>(R.id.submitAddBankCardRequest)
            .setOnClickListener {
                // Checks run in order (card number, bank name, person id), and the first failure
                // toasts and stops.
                if (findViewById<EditText>(R.id.payCardNo).text.toString().isEmpty()){
                    ToastUtil.showToast(this@AddPayCardActivity,"请输入银行卡号")
                    return@setOnClickListener
                }

                if (findViewById<EditText>(R.id.tvBankName).text.toString().isEmpty()){
                    ToastUtil.showToast(this@AddPayCardActivity,"请输入银行名称")
                    return@setOnClickListener
                }

                if (orgPersonId.isNotEmpty()){
                    submitAddBankCardRequest(orgPersonId)
                }else{
                    ToastUtil.showToast(this@AddPayCardActivity,"未获取到人员ID，请退出重试")
                }
            }

        // Resets the image to its placeholder and clears cardFileId so submit sends ""; the typed
        // card number and bank name are kept.
        findViewById<ImageView>(R.id.image_delete_btn).setOnClickListener {
            findViewById<ImageView>(R.id.ocrImage).setImageResource(R.drawable.icon_ocr_paycard)
            cardFileId = ""
            findViewById<ImageView>(R.id.image_delete_btn).visibility = View.GONE
        }
    }

    /**
     * Builds the JSON body and shows a loading dialog; MyHandler dismisses it when the mSubmitData
     * message arrives.
     */
    private fun submitAddBankCardRequest(orgPersonId: String){
        createLoadingDialog(this)
        showDialog("正在提交...")
        val params = HashMap<String, Any>()
        params["orgPersonId"] = orgPersonId
        params["cardNo"] = findViewById<EditText>(R.id.payCardNo).text.toString()
        params["bankName"] = findViewById<EditText>(R.id.tvBankName).text.toString()
        
        // Cleared first so that a retried submit does not carry ids from an earlier attempt.
        urlList.clear()
        datas.forEach {
            if (it.type == 1){
                urlList.add(it.fileId)
            }
        }
        params["fileIdList"] = urlList
        params["cardFileId"] = cardFileId
        // The reply is posted to mHandler rather than used here, so dialog handling and finish()
        // run on the main looper.
        RequestData(Config.ADD_BANKCARD, params, BaseResponse::class.java,
            object : HttpListener {
                override fun onRequestFinish(response: BaseResponse) {
                    val message = mHandler.obtainMessage()
                    message.obj = response
                    message.what = mSubmitData
                    mHandler.sendMessage(message)
                }

                override fun onNotLogin(response: BaseResponse) {
                    this@AddPayCardActivity.onNotLogin(response)
                }

            }).sendJsonPost()
    }

    private fun gotoShowAct() {
        //展示选择图片界面
        val intent = Intent(this, ShowAllPhotoActivity::class.java)
        intent.putExtra("count", 1)
        // 4096 must match the check in onActivityResult, which uses only the first selected image.
        startActivityForResult(intent, 4096)

    }

    private fun ocrBankCard(){
        val intent = Intent(this, CameraActivity::class.java)
        // The camera writes to this fixed path, and onActivityResult reads the same
        // FileUtil.getSaveFile path instead of taking one from the result intent.
        val saveFile = FileUtil.getSaveFile(application)
        intent.putExtra("outputFilePath", saveFile.absolutePath)
        intent.putExtra("nativeEnable",
            true)
        intent.putExtra("nativeEnableManual",
            true)
        intent.putExtra("contentType",
            "bankCard")
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }


    /**
     * A camera result with RESULT_OK and a non-empty contentType uploads as type 0 (card). A
     * picker result with RESULT_OK and a selection uploads as type 1 (attachment). Other results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 识别成功回调，银行卡识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null){
                val contentType = data.getStringExtra("contentType")
                val saveFile = FileUtil.getSaveFile(applicationContext)
                val path = saveFile.absolutePath //返回拍摄的图片的地址
                if (!TextUtils.isEmpty(contentType)) {
                    showScenePhoto(path,0)
                }
            }
        }else{//图片选择回调
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 4096) {
                    // Reads the static selection that ShowAllPhotoActivity leaves behind; an empty
                    // selection only shows a toast.
                    if (ShowAllPhotoActivity.tempSelectBitmap == null ||
                        ShowAllPhotoActivity.tempSelectBitmap.size <= 0) {

                        ToastUtil.showToast(this, "请选择图片！")
                    } else {
                        val path = ShowAllPhotoActivity.tempSelectBitmap[0].imagePath
                        showScenePhoto(path,1)
                    }
                }
            }
        }
    }

    /**
     * Decodes and compresses on Schedulers.io(). A bitmap wider than 1024 px goes to sizeCompress
     * with 1024 (for example, a 3000 px wide photo). A 1024 px or narrower one is saved as it is
     * with saveBitmap. onComplete then runs on the main thread, builds a 210x195 dp thumbnail from
     * the original path and uploads faceFile.
     */
    private fun showScenePhoto(path:String,type:Int) {
        Log.d("dev-upload","path = $path")
        val observable1: Observable<Int> =
            Observable.create { e: ObservableEmitter<Int> ->
                e.onNext(0)
                val bitmap = BitmapUtil.pathToBitmap(path)
                if (bitmap.width > 1024) {
                    faceFile = BitmapUtil.sizeCompress(
                        this,
                        bitmap,
                        1024
                    )
                } else {
                    faceFile = BitmapUtil.saveBitmap(this, bitmap, false)
                }
                e.onComplete()
            }

        val observer: DisposableObserver<Int> =
            object : DisposableObserver<Int>() {
                override fun onNext(integer: Int) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {
                    headImageThumb = BitmapUtil.decodeThumbBitmapForFile(
                        path, DensityUtil.dpToPx(
                            this@AddPayCardActivity,
                            210
                        ), DensityUtil.dpToPx(
                            this@AddPayCardActivity,
                            195
                        )
                    )
                    uploadPic(faceFile,type)
                }
            }
        observable1.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * The type chooses three things that must stay in step. Type 0 uses UPLOAD_PAY_CARD,
     * OcrBankCardBean and UPLOAD_PAYCARD_IMAGE; any other type uses UPLOAD_FILE_URL, FileResponse
     * and UPLOAD_FILE_IMAGE. MyHandler casts msg.obj by what, so a mismatch fails the cast.
     */
    private fun uploadPic(filePath: String,type:Int){
        createLoadingDialog(this)
        showDialog("上传图片中...")
        val map = HashMap<String, Any>()
        map["folderName"] = "payCard"
        val app = MyApplication.getInstance()
        val orgId = app.orgId
        // The organisation id comes from the application singleton and is sent with each upload as
        // a form field.
        map["orgId"] = orgId
        val upload: HttpUploadThread.PrepareUpload =
            object : HttpUploadThread.PrepareUpload {
                // Uploads exactly one file, the compressed copy and not the original path.
                override fun doBeforeUpload(): List<File> {
                    val list: MutableList<File> = ArrayList()
                    val file = File(filePath)
                    list.add(file)
                    return list
                }
            }

        val uploadThread = HttpUploadThread(
            if (type == 0) Config.UPLOAD_PAY_CARD else Config.UPLOAD_FILE_URL, object : HttpListener {
                override fun onRequestFinish(response: BaseResponse) {
                    val message = mHandler.obtainMessage()
                    message.obj = response
                    if (type == 0) {
                        message.what = UPLOAD_PAYCARD_IMAGE
                    }else{
                        message.what = UPLOAD_FILE_IMAGE
                    }
                    mHandler.sendMessage(message)
                }

                override fun onNotLogin(response: BaseResponse) {
                    this@AddPayCardActivity.onNotLogin(response)
                }

            }, map, if (type == 0) OcrBankCardBean::class.java else FileResponse::class.java, upload
        )

        val application = MyApplication.getInstance()
        // Queued on the application's shared requestQueue; the result returns later through the
        // HttpListener above.
        application.requestQueue.execute(uploadThread)
    }

    /**
     * Closes the screen without submitting.
     */
    fun backup(view: View) {
        finish()
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory; it runs on the main looper because it is created while the activity is constructed.
     */
    class MyHandler(activity: AddPayCardActivity) : Handler() {
        var mActivityReference: WeakReference<AddPayCardActivity>? = null
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivityReference?.get()!!
            when (msg.what) {
                // The branch values are the activity's own constants, so the codes used by
                // uploadPic and submit are the only ones handled.
                activity.UPLOAD_PAYCARD_IMAGE -> {
                    activity.dismissDialog()
                    val uploadBean = msg.obj as OcrBankCardBean
                    if (uploadBean.code == "200") {
                        val bankCardBean = uploadBean.data
                        if (bankCardBean != null) {
                            // The image, delete button and cardFileId are set only when fileUrl is
                            // non-empty. Card number and bank name are filled in independently,
                            // each with spaces removed, so "1234 5678" becomes "12345678".
                            if (bankCardBean.fileUrl.isNotEmpty()) {
                                GlideUtil.loadImage(activity,Config.BASE + bankCardBean.fileUrl,
                                    activity.findViewById<ImageView>(R.id.ocrImage))
                                activity.findViewById<ImageView>(R.id.image_delete_btn).visibility = View.VISIBLE
                                activity.cardFileId = bankCardBean.fileId
                            }
                            if (bankCardBean.cardNo.isNotEmpty()){
                                activity.findViewById<EditText>(R.id.payCardNo).setText(bankCardBean.cardNo.replace(" ",""))
                            }
                            if (bankCardBean.bankName.isNotEmpty()){
                                activity.findViewById<EditText>(R.id.tvBankName).setText(bankCardBean.bankName.replace(" ",""))
                            }
                        }
                    } else {
                        ToastUtil.showToast(activity, uploadBean.message)
                    }
                }
                activity.UPLOAD_FILE_IMAGE -> {
                    activity.dismissDialog()
                    val uploadBean = msg.obj as FileResponse
                    // The server message is toasted for both success and failure before the code
                    // is checked.
                    ToastUtil.showToast(activity,uploadBean.message)
                    if (uploadBean.code != "200"){
                        return
                    }

                    // Type 1 marks the entry as an uploaded attachment, which is the filter
                    // submitAddBankCardRequest uses to build fileIdList; the URL is prefixed with
                    // Config.BASE.
                    val fileBean = ContractFileBean(uploadBean.data,
                        Config.BASE + uploadBean.url,1)

                    activity.datas.add(fileBean)
                    activity.adapter.notifyDataSetChanged()
                }
                activity.mSubmitData -> {
                    activity.dismissDialog()
                    val baseResponse = msg.obj as BaseResponse
                    ToastUtil.showToast(activity,baseResponse.message)
                    // Only "200" closes the screen; any other code leaves the form filled in for
                    // another try.
                    if (baseResponse.code == "200"){
                        activity.finish()
                    }
                }
                else -> {
                }
            }
        }

        init {
            mActivityReference = WeakReference(activity)
        }
    }

    /**
     * Initialised along with the other fields when the activity is constructed, before onCreate
     * runs.
     */
    private val mHandler = MyHandler(this)

    override fun onDestroy() {
        super.onDestroy()
        CameraNativeHelper.release()
        // Drops pending upload or submit messages so that a reply arriving after destroy never
        // reaches handleMessage.
        mHandler.removeCallbacksAndMessages(null)
    }
}
