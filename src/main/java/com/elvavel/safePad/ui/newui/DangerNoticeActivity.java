/*
 * Shows a person's notice record (name, post and content) with the fingerprint image, signature
 * image and signature date for one signature type, and lets the user sign again or change that
 * date. Intent extras choose the data source: a passed GetFailBean is shown at once; otherwise the
 * record is fetched by template or, when moban_type is present, by category. Replies to both
 * fetches and to the date update arrive through mHandler, which stores the bean and renders it
 * with setDate. Signing opens SignatureActivity, and onActivityResult renders the bean it returns.
 * Subclasses swap the layout and signature type through layout() and signType().
 */
package com.elvavel.safePad.ui.newui;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DangerNoticeActivity extends BaseRequestActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private View back;
    private TextView name, sate, content;
    private TextView date_of_notice;
    private LinearLayout liner1;
    private ImageView image1, image2;
    /**
     * Signature entries of the loaded bean. The list starts empty and setDate replaces it, so the
     * date picker gives no entry a new date until a record has been rendered.
     */
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<>();
    private ImageView sign1;
    private Button button_click;
    /**
     * Record on display. It is set from the intent, from a fetch response or from the
     * SignatureActivity result, and the whole object is posted when the date changes.
     */
    private GetFailBean getFailBean;
    private String orgPersonId;
    private String templateId;
    private String categoryId;
    /**
     * Only its presence matters: any non-null value makes initView fetch by category instead of by
     * template.
     */
    private String moban_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDate must run before initView, because initView uses the extras that initDate reads
        // to choose between rendering and fetching.
        setContentView(layout());
        initDate();
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        sate = (TextView) findViewById(R.id.sate);
        content = (TextView) findViewById(R.id.content);
        date_of_notice = (TextView) findViewById(R.id.date_of_notice);
        date_of_notice.setOnClickListener(this);
        liner1 = (LinearLayout) findViewById(R.id.liner1);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        liner1.setOnClickListener(this);
        sign1 = (ImageView) findViewById(R.id.sign1);
        sign1.setOnClickListener(this);
        button_click = (Button) findViewById(R.id.button_click);
        button_click.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // A bean already in hand is rendered directly; otherwise a fetch fills it in later, and
        // setDate then runs from mHandler.
        if (getFailBean != null) {
            setDate();
        } else {
            if (moban_type != null) {
                GetDetail1();
            } else {
                GetDetail();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when opening SignatureActivity. The returned bean replaces
        // the current one and initView runs again: it looks up the views, then renders, or fetches
        // again if the returned extra was null.
        if (requestCode == 100 && data != null) {
            getFailBean = (GetFailBean) data.getSerializableExtra("getFailBean");
            initView();
        }
    }

    /**
     * Both detail requests share this code, so one handler branch processes either response.
     */
    private final int GETCERTICICATE_DETAIL = 10001;

    private void GetDetail() {
        // Fetches the record by person and template. The response is handed to mHandler rather
        // than used here, so the UI work happens in handleMessage.
        RequestData data = new RequestData(Config.GET_CERTIFIVATE_DETAIL + "?orgPersonId=" + orgPersonId + "&templateId=" + templateId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = GETCERTICICATE_DETAIL;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                DangerNoticeActivity.this.onNotLogin(baseResponse);
            }
        });
        data.sendGet();
    }

    private void showDatePickerDialog_Companny() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date from the device calendar.
        DatePickerDialog dialog = new DatePickerDialog(DangerNoticeActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so the first month arrives as 0 and is shown as 1.
                // The shown text is then parsed back to epoch milliseconds for the upload.
                date_of_notice.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                long time = DateUtil.str2Date(date_of_notice.getText().toString().trim(), "yyyy-MM-dd").getTime();
                // The loading dialog stays up until the SIGN_IN_CODE branch in mHandler dismisses
                // it.
                createLoadingDialog(DangerNoticeActivity.this);
                showDialog("正在上传");
                if (archivesSignatureList != null) {
                    for (int i = 0; i < archivesSignatureList.size(); i++) {
                        // Only entries whose type matches signType() get the new date; entries
                        // with a null type are skipped.
                        if (archivesSignatureList.get(i).getType() != null && signType().equals(archivesSignatureList.get(i).getType())) {
                            archivesSignatureList.get(i).setSignatureDate(time);
                        }
                    }
                }
                // Sends the whole getFailBean, not just the entries that changed.
                signfordetail();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Message code for the date-update reply. It differs from GETCERTICICATE_DETAIL so that
     * mHandler can tell the two kinds of reply apart.
     */
    private final int SIGN_IN_CODE = 100002;

    private void signfordetail() {
        // Posts getFailBean as JSON to the signature endpoint; mHandler checks the reply's code.
        RequestData data = new RequestData(Config.SIGN_TURE, getFailBean, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = SIGN_IN_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                DangerNoticeActivity.this.onNotLogin(baseResponse);
            }
        });
        data.sendJsonPost();
    }

    private void GetDetail1() {
        // Works like GetDetail but looks the record up by category; initView uses it when
        // moban_type was passed.
        RequestData data = new RequestData(Config.GET_CERTIFIVATE_DETAIL_BYCOMPLATE + "?orgPersonId=" + orgPersonId + "&categoryId=" + categoryId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = GETCERTICICATE_DETAIL;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                DangerNoticeActivity.this.onNotLogin(baseResponse);
            }
        });
        data.sendGet();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETCERTICICATE_DETAIL:
                    // A response that arrives after the activity is destroyed is dropped, so
                    // setDate never touches views of a finished screen.
                    if (msg.obj == null || isDestroyed())
                        return;
                    GetFailDetailResponse getFailDetailResponse = (GetFailDetailResponse) msg.obj;
                    // Only code "200" counts as success; any other code leaves the screen
                    // unchanged and shows no message.
                    if (getFailDetailResponse != null && getFailDetailResponse.getCode().equals("200")) {
                        getFailBean = getFailDetailResponse.getData();
                        setDate();
                    }
                    break;
                case SIGN_IN_CODE:
                    dismissDialog();
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // Success shows one toast; a null response or any other code shows the failure
                    // toast.
                    if (baseResponse != null && baseResponse.getCode().equals("200")) {
                        ToastUtil.showToast(DangerNoticeActivity.this, "更新时间成功");
                    } else {
                        ToastUtil.showToast(DangerNoticeActivity.this, "更新时间失败，请检查网络连接");
                    }
                    break;
            }
        }
    };

    private void setDate() {
        name.setText(getFailBean.getFullName());
        content.setText("" + getFailBean.getContent1());
        sate.setText("" + getFailBean.getPost());
        // Keeps the list returned by the bean so the date picker can later edit its entries.
        archivesSignatureList = getFailBean.getArchivesSignatureList();
        if (archivesSignatureList != null) {
            for (int i = 0; i < archivesSignatureList.size(); i++) {
                // Only entries of this screen's signType() are shown. If several entries match,
                // the last one wins, because each match writes to the same views.
                if (archivesSignatureList.get(i).getType().equals(signType())) {
                    // With both URLs present, both images become visible. URLs are relative and
                    // are prefixed with Config.BASE before Glide loads them.
                    if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null && archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                        liner1.setBackgroundResource(R.drawable.bg_forsign);
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        Glide.with(DangerNoticeActivity.this).load(Config.BASE + archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image2);
                        Glide.with(DangerNoticeActivity.this).load(Config.BASE + archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().fitCenter().into(image1);
                        // Each branch that shows an image also sets the date text from that
                        // entry's signatureDate.
                        date_of_notice.setText(DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate()));
                    } else {
                        // When only one URL exists, only that image becomes visible, while the
                        // container background changes in either case.
                        if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null) {
                            liner1.setBackgroundResource(R.drawable.bg_forsign);
                            image2.setVisibility(View.VISIBLE);
                            Glide.with(DangerNoticeActivity.this).load(Config.BASE + archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image2);
                            date_of_notice.setText(DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate()));
                        }
                        if (archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                            liner1.setBackgroundResource(R.drawable.bg_forsign);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(DangerNoticeActivity.this).load(Config.BASE + archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image1);
                            date_of_notice.setText(DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate()));
                        }
                    }
                }
            }
        }
    }

    private void initDate() {
        // Any extra may be absent. A null getFailBean and a null or non-null moban_type are the
        // cases that initView branches on.
        getFailBean = (GetFailBean) getIntent().getSerializableExtra("getFailBean");
        orgPersonId = getIntent().getStringExtra("personId");
        templateId = getIntent().getStringExtra("templateId");
        categoryId = getIntent().getStringExtra("categoryId");
        moban_type = getIntent().getStringExtra("moban_type");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.date_of_notice:
                showDatePickerDialog_Companny();
                break;
            case R.id.button_click:
                // Scrolls the page to a vertical offset of 400 pixels after a 200 ms delay.
                new Handler().postDelayed(runnable, 200L);
                break;
            case R.id.sign1:
            case R.id.liner1:
                // Both the sign image and its container open the signing screen with the current
                // bean, person type "b" and this screen's signType(). The result comes back
                // through onActivityResult with code 100.
                Intent intent = new Intent(DangerNoticeActivity.this, SignatureActivity.class);
                intent.putExtra("getFailBean", getFailBean);
                intent.putExtra("person_type", "b");
                intent.putExtra("flg", signType());
                startActivityForResult(intent, 100);
                break;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 400);
        }
    };

    /** 同样查看、签字的其它档案（安全生产目标责任书、平安工地创建要求）换用自己的布局和签字类型 */
    protected int layout() {
        return R.layout.activity_danger_notice;
    }

    /**
     * Matched against each signature entry's type in setDate and in the date picker. Subclasses
     * override it together with layout().
     */
    protected String signType() {
        return "5";
    }
}
