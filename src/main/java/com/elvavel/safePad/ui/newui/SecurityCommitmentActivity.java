/*
 * Shows one person's security commitment record and lets the user sign it and set its delivery
 * date. The record comes from the launching intent, or else from a GET request. The request is
 * chosen by whether a "moban_type" extra is present: by category if so, by template if not.
 * Network callbacks post their responses to mHandler, which renders the record via setDate or
 * reports the date update. Tapping the signature area opens SignatureActivity, and its returned
 * record re-runs initView. Picking a date writes it into every type "8" signature entry and posts
 * the whole record back to the server.
 */
package com.elvavel.safePad.ui.newui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.GetFailDetailResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.util.Calendar;
import java.util.List;

public class SecurityCommitmentActivity extends BaseRequestActivity implements View.OnClickListener{
        /**
         * Message code for detail responses; it must differ from SIGN_IN_CODE because
         * handleMessage dispatches on it.
         */
        private final int GETCERTICICATE_DETAIL=10001;
        /**
         * Message code for the result of posting the record after a date change.
         */
        private final int SIGN_IN_CODE=100002;
        private TextView post;
        /**
         * orgPersonId is filled from the "personId" extra in initDate; categoryId and moban_type
         * are read from the intent in initView.
         */
        private String orgPersonId, personId,orgId,categoryId,moban_type;
        private TextView time;
        private TextView name;
        private Button button_click;
        private TextView jiaodi_date;
        private ImageView image1;
        private ImageView image2;
        private TextView content1;
        private  LinearLayout liner1;
        private  ImageView sign1;
        private View back;
        private ScrollView scrollView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_security_commitment);
            initDate();
            initView();
        }

        /**
         * Binds views and listeners, then picks the data source: an existing getFailBean is
         * rendered at once; otherwise a non-null moban_type requests by category and a null one
         * requests by template. It runs again after a signature result, which re-binds the
         * listeners and renders the new record.
         */
        private void initView() {
            name= (TextView)findViewById(R.id.name) ;
            back = findViewById(R.id.back);
            back.setOnClickListener(this);
            post = (TextView)findViewById(R.id.post) ;
            content1 = (TextView) findViewById(R.id.contet1);
            jiaodi_date = (TextView) findViewById(R.id.date_of_notice);
            jiaodi_date.setOnClickListener(this);
            image1= (ImageView) findViewById(R.id.image1);
            image2= (ImageView) findViewById(R.id.image2);
            liner1= (LinearLayout) findViewById(R.id.liner1);
            liner1.setOnClickListener(this);
            sign1= (ImageView) findViewById(R.id.sign1);
            sign1.setOnClickListener(this);
            categoryId=getIntent().getStringExtra("categoryId");
            moban_type=getIntent().getStringExtra("moban_type");
            button_click= (Button) findViewById(R.id.button_click);
            button_click.setOnClickListener(this);
            scrollView= (ScrollView) findViewById(R.id.scrollView);
            if(getFailBean!=null){
                setDate();
            }else {
                if(moban_type!=null){
                    GetDetail1();
                }else {
                    GetDetail();
                }
            }

        }

    /**
     * Request code 100 matches both SignatureActivity launches in onClick. A returned record
     * replaces getFailBean, and initView then takes its setDate branch because the bean is
     * non-null. A null result intent leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (data != null) {
                getFailBean = (GetFailBean) data.getSerializableExtra("getFailBean");
                initView();
            }
        }
    }

    /**
     * Fetches the record by orgPersonId and categoryId. The response is parsed as
     * GetFailDetailResponse and handed to mHandler under GETCERTICICATE_DETAIL. A not-logged-in
     * reply goes to the base activity's handler.
     */
    private void GetDetail1() {
            new RequestData(Config.GET_CERTIFIVATE_DETAIL_BYCOMPLATE + "?orgPersonId=" + orgPersonId + "&categoryId=" + categoryId, GetFailDetailResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // Posting through mHandler means the response is handled on the handler's
                    // looper, where views are updated, and behind the isDestroyed check.
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GETCERTICICATE_DETAIL;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    SecurityCommitmentActivity.this.onNotLogin(response);
                }
            }).sendGet();
        }

    /**
     * Opens a date picker preset to today. On confirm it shows the chosen date, converts it to
     * epoch milliseconds and stamps it on every type "8" signature entry. It then shows a loading
     * dialog and posts the record.
     */
    private void showDatePickerDialog_Companny() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so monthOfYear 0 is shown as month 1.
                        // Day and month are not zero-padded here.
                        jiaodi_date.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                        long aLong = DateUtil.str2Date(jiaodi_date.getText().toString().trim(), "yyyy-MM-dd").getTime();
                        // The dialog opened here is closed in handleMessage when the SIGN_IN_CODE
                        // reply arrives.
                        createLoadingDialog(SecurityCommitmentActivity.this);
                        showDialog("正在上传");
                        if(archivesSignatureList!=null){
                            for (int i = 0; i <archivesSignatureList.size() ; i++) {
                               // Entries without a type are skipped; only type "8" entries get the
                               // new date.
                               if(archivesSignatureList.get(i).getType()==null)continue;
                                if("8".equals(archivesSignatureList.get(i).getType())){
                                    archivesSignatureList.get(i).setSignatureDate(aLong);
                                }
                            }
                        }

                        // Entries are edited in archivesSignatureList, which setDate took from
                        // getFailBean, before getFailBean itself is posted.
                        signfordetail();
                    }
                }
                ,now.get(Calendar.YEAR) // 传入年份
                ,now.get(Calendar.MONTH) // 传入月份
                ,now.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        dialog.show();
    }
    /**
     * Sends getFailBean as a JSON POST to SIGN_TURE. The reply reaches mHandler under
     * SIGN_IN_CODE, which closes the loading dialog and shows a success or failure toast.
     */
    private void signfordetail() {
        new RequestData(  Config.SIGN_TURE,getFailBean, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SIGN_IN_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SecurityCommitmentActivity.this.onNotLogin(response);
            }
        }).sendJsonPost();
    }
    /**
     * Fetches the record by orgPersonId and templateId, the path used when no moban_type extra was
     * given. The reply goes through the same message code as GetDetail1.
     */
    private void GetDetail() {
                    new RequestData(Config.GET_CERTIFIVATE_DETAIL +"?orgPersonId="+ orgPersonId+"&templateId="+ templateId, GetFailDetailResponse.class, new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            Message message = mHandler.obtainMessage();
                            message.obj = response;
                            message.what = GETCERTICICATE_DETAIL;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onNotLogin(BaseResponse response) {
                            SecurityCommitmentActivity.this.onNotLogin(response);
                        }
                    }).sendGet();
                }


        /**
         * Reads the intent extras that initView and both fetch methods depend on, so onCreate
         * calls it before initView.
         */
        private void initDate() {
            getFailBean= (GetFailBean) getIntent().getSerializableExtra("getFailBean");
            orgPersonId = getIntent().getStringExtra("personId");
            templateId = getIntent().getStringExtra("templateId");
        }
        /**
         * Fills the views from getFailBean. The date field starts from createTime when a signature
         * list exists and is empty otherwise. A type "8" entry with a fingerprint or signature URL
         * then overwrites the date with that entry's signatureDate. Such an entry also switches
         * liner1 to the signed background and loads its images from Config.BASE plus the stored
         * path. If several type "8" entries carry URLs, the last one sets the date.
         */
        @SuppressLint("SetTextI18n")
        private void setDate() {
            name.setText(getFailBean.getFullName());
            if(getFailBean.getArchivesSignatureList()!=null){
                jiaodi_date.setText(DateUtil.formatStrDate((Long) getFailBean.getCreateTime()));
            }else {
                jiaodi_date.setText("");
            }
            post.setText("" + getFailBean.getPost());
            content1.setText(""+getFailBean.getContent1());
            // Kept in a field so the date picker can edit the same entries later.
            archivesSignatureList = getFailBean.getArchivesSignatureList();
            if (archivesSignatureList != null) {
                for (int i = 0; i < archivesSignatureList.size(); i++) {
                    if ("8".equals(archivesSignatureList.get(i).getType())) {
                        // Fingerprint goes to image2 and signature to image1. When only one URL
                        // exists, the branch below shows only that image.
                        if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null && archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                            jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            liner1.setBackgroundResource(R.drawable.bg_forsign);
                            image1.setVisibility(View.VISIBLE);
                            image2.setVisibility(View.VISIBLE);
                            try {
                                Glide.with(SecurityCommitmentActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image2);
                                Glide.with(SecurityCommitmentActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image1);
                            } catch (Exception e) {
                                throw e;
                            }
                        }else {
                            if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null) {
                                liner1.setBackgroundResource(R.drawable.bg_forsign);

                                image2.setVisibility(View.VISIBLE);
                                try {
                                    Glide.with(SecurityCommitmentActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image2);
                                } catch (Exception e) {
                                    throw e;
                                }
                                jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            }
                            if (archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                                liner1.setBackgroundResource(R.drawable.bg_forsign);

                                image1.setVisibility(View.VISIBLE);
                                try {
                                    Glide.with(SecurityCommitmentActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image1);
                                } catch (Exception e) {
                                    throw e;
                                }
                                jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            }
                        }

                    }
                }
            }
        }

        /**
         * Created as a field initializer, so it is bound to the looper of the thread that built
         * the activity. Messages arriving after destroy are dropped so views of a finished
         * activity are not touched.
         */
        private Handler mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed()) return;
                if(msg.what==GETCERTICICATE_DETAIL){
                    if (msg.obj == null) return;
                    GetFailDetailResponse response = (GetFailDetailResponse) msg.obj;
                    // Only code "200" replaces the record; any other reply leaves the screen as it
                    // was.
                    if (response != null && response.getCode().equals("200")) {
                        getFailBean = response.getData();
                        setDate();
                    }

                }
                else if(msg.what==SIGN_IN_CODE){
                    // Dismissed before the response is checked, so the loading dialog closes on
                    // both success and failure.
                    dismissDialog();
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response != null && response.getCode().equals("200")) {

                        ToastUtil.showToast(SecurityCommitmentActivity.this,"更新时间成功");
                    }else {
                        ToastUtil.showToast(SecurityCommitmentActivity.this,"更新时间失败，请检查网络连接");
                    }

                }
            }
        };
        /**
         * Scrolls the content to a vertical offset of 800 pixels; button_click runs it after a 200
         * ms delay.
         */
        private Runnable runnable=new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,800);
            }
        };
        /**
         * liner1 and sign1 both open SignatureActivity with the same extras: person type "b", flag
         * "8" and request code 100, so onActivityResult treats them alike.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    super.onBackPressed();
                    break;
                case R.id.liner1:
                    Intent intent=new Intent(SecurityCommitmentActivity.this, SignatureActivity.class);
                    intent.putExtra("getFailBean",getFailBean);
                    intent.putExtra("person_type", "b");
                    intent.putExtra("flg", "8");
                    startActivityForResult(intent, 100);
                    break;
                case R.id.date_of_notice:
                    showDatePickerDialog_Companny();
                    break;
                case R.id.sign1:
                    Intent intent_signatrue=new Intent(SecurityCommitmentActivity.this, SignatureActivity.class);
                    intent_signatrue.putExtra("getFailBean",getFailBean);
                    intent_signatrue.putExtra("person_type", "b");
                    intent_signatrue.putExtra("flg", "8");
                    startActivityForResult(intent_signatrue, 100);
                    break;
                case R.id.button_click:
                    Handler handler=new Handler();handler.postDelayed(runnable,200);
                    break;
                default:
                    break;
            }
        }



        /**
         * Signature entries of the current record, set in setDate and changed by the date picker
         * before upload.
         */
        public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList;
        /**
         * The record being shown; it is replaced by the intent extra, a successful fetch, or a
         * signature result.
         */
        private GetFailBean getFailBean;
        /**
         * Read from the intent and used only as the query parameter in GetDetail.
         */
        private String templateId;
    }
