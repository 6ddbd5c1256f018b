/*
 * Shows one disclosure record (place, discloser, two text contents, creation time, and a
 * fingerprint and handwritten signature image), lets the user open a signature screen, and lets
 * the user change the disclosure date. On start it reads intent extras. It then either renders a
 * record passed in, or fetches one by category or by template. Fetch results go through mHandler,
 * which stores the record in getFailBean and calls setDate. SignatureActivity hands back an
 * updated record under request code 100, which rebinds the screen. Picking a date stamps the type
 * "4" signature entries and posts the whole record as JSON, with the outcome reported by toast.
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

public class SafeTechnicalDisclosureActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * The record being displayed. It can come from the intent, from the signature screen's result,
     * or from a detail response, and click handlers change its place and discloser before it is
     * passed on.
     */
    private GetFailBean getFailBean;

    private View back;
    private TextView nameforjishu;
    /**
     * Filled from the "personId" extra and sent as the orgPersonId query parameter of both detail
     * requests.
     */
    private String orgPersonId;
    /**
     * What code for detail responses in mHandler; it must differ from SIGN_IN_CODE so the two
     * kinds of response are not confused.
     */
    private final int GETCERTICICATE_DETAIL = 10001;
    private TextView time;
    private TextView jiaodi_palce;
    private TextView zhiye;
    private TextView content1;
    private TextView content2;
    private TextView jiaodi_date;
    private String templateId;
    private ImageView image1;
    private LinearLayout liner1;
    private ImageView sign1;
    /**
     * Place and discloser text from the intent. These are shown at once, and setDate replaces them
     * only when the record has non-null values.
     */
    private String jiaodipalce;
    private String jiaodiperson;
    private ImageView image2;
    private Button button_click;
    private String categoryId;
    private String orgId;
    /**
     * Only tested for null, to choose the category-based fetch over the template-based one.
     */
    private String moban_type;
    private String personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_technical_disclosure);
        // initDate must come first, because initView copies jiaodipalce and jiaodiperson into
        // views and picks its load path from getFailBean and moban_type.
        initDate();
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        nameforjishu = findViewById(R.id.nameforjishu);
        time = findViewById(R.id.time);
        jiaodi_palce = findViewById(R.id.jiaodi_palce);
        jiaodi_palce.setText(jiaodipalce);
        zhiye = findViewById(R.id.zhiye);
        zhiye.setText(jiaodiperson);
        content1 = findViewById(R.id.content1);
        content2 = findViewById(R.id.content2);
        jiaodi_date = findViewById(R.id.jiaodi_date);
        jiaodi_date.setOnClickListener(this);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        liner1 = findViewById(R.id.liner1);
        liner1.setOnClickListener(this);
        sign1 = findViewById(R.id.sign1);
        sign1.setOnClickListener(this);
        button_click = findViewById(R.id.button_click);
        button_click.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        // A record already at hand is rendered directly; otherwise a non-null moban_type selects
        // the category fetch, and the template fetch is the fallback.
        if (getFailBean != null) {
            setDate();
        } else if (moban_type != null) {
            GetDetail1();
        } else {
            GetDetail();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by both liner1 and sign1. If the result carries no
        // "getFailBean" extra, getFailBean becomes null and initView falls back to fetching again.
        if (requestCode == 100 && data != null) {
            getFailBean = (GetFailBean) data.getSerializableExtra("getFailBean");
            initView();

        }
    }

    /**
     * Fetches the record for orgPersonId and categoryId. The response is handed to mHandler rather
     * than applied here, so the view updates run on the thread that owns that handler.
     */
    private void GetDetail1() {
        new RequestData(Config.GET_CERTIFIVATE_DETAIL_BYCOMPLATE + "?orgPersonId=" + orgPersonId + "&categoryId=" + categoryId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETCERTICICATE_DETAIL;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Not-logged-in responses are left to the base activity's handling.
                SafeTechnicalDisclosureActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    /**
     * Same flow as GetDetail1, but the record is looked up by templateId.
     */
    private void GetDetail() {

        new RequestData(Config.GET_CERTIFIVATE_DETAIL + "?orgPersonId=" + orgPersonId + "&templateId=" + templateId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETCERTICICATE_DETAIL;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeTechnicalDisclosureActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper;
     * both request callbacks post their responses here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GETCERTICICATE_DETAIL:
                    // A response can arrive after the activity is gone; the isDestroyed check
                    // stops it from touching views then.
                    if (msg.obj == null || isDestroyed()) return;
                    GetFailDetailResponse getFailDetailResponse = (GetFailDetailResponse) msg.obj;
                    // Only code "200" replaces getFailBean and redraws; any other code leaves the
                    // screen as it was.
                    if (getFailDetailResponse != null && getFailDetailResponse.getCode().equals("200")) {
                        getFailBean = getFailDetailResponse.getData();
                        setDate();
                    }

                    break;
                // Ends the loading dialog opened in the date picker's callback, then reports
                // success or failure of the signature update.
                case SIGN_IN_CODE:
                    dismissDialog();
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse != null && baseResponse.getCode().equals("200")) {
                        ToastUtil.showToast(SafeTechnicalDisclosureActivity.this, "更新时间成功");
                    } else {
                        ToastUtil.showToast(SafeTechnicalDisclosureActivity.this, "更新时间失败，请检查网络连接");
                    }
                    break;

            }
        }
    };
    private ScrollView scrollView;

    private void showDatePickerDialog_Companny() {
        // 设置默认显示
        Calendar c = Calendar.getInstance();
        DatePickerDialog dia = new DatePickerDialog(SafeTechnicalDisclosureActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so January (0) is written as 1. Month and day are not
                // zero-padded, and the next line parses the text back with the yyyy-MM-dd pattern
                // to get epoch milliseconds.
                jiaodi_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                long date = DateUtil.str2Date(jiaodi_date.getText().toString().trim(), "yyyy-MM-dd").getTime();
                // The dialog is created and shown before the request starts; the SIGN_IN_CODE
                // branch of mHandler dismisses it.
                createLoadingDialog(SafeTechnicalDisclosureActivity.this);
                showDialog("正在上传");
                // Only entries of type "4" receive the new date. If setDate has not run yet, the
                // list is still the initial empty list and nothing is stamped.
                if (archivesSignatureList != null) {
                    for (int i = 0; i < archivesSignatureList.size(); i++) {
                        if (archivesSignatureList.get(i).getType() != null && "4".equals(archivesSignatureList.get(i).getType())) {
                            archivesSignatureList.get(i).setSignatureDate(date);
                        }
                    }
                }
                // Posts the whole getFailBean as JSON; the reply comes back to mHandler as
                // SIGN_IN_CODE.
                signfordetail();

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dia.show();
    }

    private void signfordetail() {
        new RequestData(Config.SIGN_TURE, getFailBean, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SIGN_IN_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeTechnicalDisclosureActivity.this.onNotLogin(response);
            }
        }).sendJsonPost();
    }

    /**
     * Starts empty, then setDate replaces it with the record's own signature list, which may be
     * null.
     */
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<>();
    /**
     * What code for signature-update responses, handled in mHandler.
     */
    private final int SIGN_IN_CODE = 100002;

    private void initDate() {
        // Any extra that is missing stays null. A null getFailBean is what makes initView fetch
        // over the network.
        getFailBean = (GetFailBean) getIntent().getSerializableExtra("getFailBean");
        orgPersonId = getIntent().getStringExtra("personId");
        templateId = getIntent().getStringExtra("templateId");
        jiaodipalce = getIntent().getStringExtra("jiaodipalce");
        jiaodiperson = getIntent().getStringExtra("jiaodiperson");
        categoryId = getIntent().getStringExtra("categoryId");
        moban_type = getIntent().getStringExtra("moban_type");

    }

    /**
     * Requires a non-null getFailBean and views already bound by initView.
     */
    private void setDate() {
        // Concatenating with "" turns the place value into a String; without a place, the
        // intent-supplied text stays.
        if (getFailBean.getPlace() != null) {
            jiaodi_palce.setText("" + getFailBean.getPlace());
        }
        if (getFailBean.getDiscloser() != null) {
            zhiye.setText("" + getFailBean.getDiscloser());
        }
        nameforjishu.setText(getFailBean.getName());
        // The creation time is shown only when a signature list exists; otherwise the field is
        // cleared.
        if (getFailBean.getArchivesSignatureList() != null) {
            time.setText(DateUtil.formatStrDate((Long) getFailBean.getCreateTime()));
        } else {
            time.setText("");
        }
        content1.setText("" + getFailBean.getContent1());
        content2.setText("" + getFailBean.getContent2());
        if (getFailBean.getArchivesSignatureList() != null) {
            // The date defaults to the first signature entry's creation time. A matching type "4"
            // entry with an image below overwrites it using formatStrTime.
            jiaodi_date.setText(DateUtil.formatStrDate((Long) (getFailBean.getArchivesSignatureList().get(0).getCreateTime())));
        } else {
            jiaodi_date.setText("");
        }
        archivesSignatureList = getFailBean.getArchivesSignatureList();

        if (archivesSignatureList != null) {
            for (int i = 0; i < archivesSignatureList.size(); i++) {

                // Only type "4" entries change the display. Every match writes the same views, so
                // the last matching entry with images wins.
                if (archivesSignatureList.get(i).getType().equals("4")) {
                    // With both URLs present, both images are shown: image1 gets the signature and
                    // image2 gets the fingerprint. Each URL is relative and is prefixed with
                    // Config.BASE.
                    if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null && archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                        liner1.setBackgroundResource(R.drawable.bg_forsign);
                        jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getCreateTime()));
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        try {
                            Glide.with(SafeTechnicalDisclosureActivity.this)
                                    .load(Config.BASE + archivesSignatureList.get(i).getBFingerprintFileUrl())
                                    .centerCrop()
                                    .into(image2);
                            Glide.with(SafeTechnicalDisclosureActivity.this)
                                    .load(Config.BASE + archivesSignatureList.get(i).getBSignatureFileUrl())
                                    .centerCrop()
                                    .into(image1);
                        } catch (Exception e) {
                            throw e;
                        }
                    } else {
                        if (archivesSignatureList.get(i).getBFingerprintFileUrl() != null) {
                            jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getCreateTime()));
                            liner1.setBackgroundResource(R.drawable.bg_forsign);
                            image2.setVisibility(View.VISIBLE);
                            try {
                                Glide.with(SafeTechnicalDisclosureActivity.this)
                                        .load(Config.BASE + archivesSignatureList.get(i).getBFingerprintFileUrl())
                                        .centerCrop()
                                        .into(image2);
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                        if (archivesSignatureList.get(i).getBSignatureFileUrl() != null) {
                            jiaodi_date.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getCreateTime()));
                            liner1.setBackgroundResource(R.drawable.bg_forsign);
                            image1.setVisibility(View.VISIBLE);
                            try {
                                Glide.with(SafeTechnicalDisclosureActivity.this)
                                        .load(Config.BASE + archivesSignatureList.get(i).getBSignatureFileUrl())
                                        .centerCrop()
                                        .into(image1);
                            } catch (Exception e) {
                                throw e;
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.jiaodi_date:
                showDatePickerDialog_Companny();
                break;
            case R.id.button_click:
                // The scroll to y = 800 pixels is posted to run 200 ms later, on a new Handler
                // bound to the main thread.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 800);
                    }
                };
                handler.postDelayed(runnable, 200);
                break;
            case R.id.liner1:
                // With no record yet (still loading, or the fetch failed), there is nothing to
                // sign.
                if (getFailBean == null) {
                    break;
                }
                Intent intent1 = new Intent(SafeTechnicalDisclosureActivity.this, SignatureActivity.class);
                // The place and discloser currently shown are copied into the record, so the
                // signature screen receives what the user sees.
                if (jiaodi_palce.getText().toString() != null) {
                    getFailBean.setPlace(jiaodi_palce.getText().toString());
                }
                if (zhiye.getText().toString() != null) {
                    getFailBean.setDiscloser(zhiye.getText().toString());
                }
                intent1.putExtra("getFailBean", getFailBean);
                intent1.putExtra("person_type", "b");
                // The same "4" that setDate uses to select signature entries is sent as flg.
                intent1.putExtra("flg", "4");
                // The updated record returns under request code 100 and is applied in
                // onActivityResult.
                startActivityForResult(intent1, 100);
                break;
            case R.id.sign1:
                // Same flow as liner1: the record is updated from the views and handed to
                // SignatureActivity for signing.
                if (getFailBean == null) {
                    break;
                }
                if (jiaodi_palce.getText().toString() != null) {
                    getFailBean.setPlace(jiaodi_palce.getText().toString());
                }
                if (zhiye.getText().toString() != null) {
                    getFailBean.setDiscloser(zhiye.getText().toString());
                }
                Intent intent = new Intent(SafeTechnicalDisclosureActivity.this, SignatureActivity.class);
                intent.putExtra("getFailBean", getFailBean);
                intent.putExtra("person_type", "b");
                intent.putExtra("flg", "4");
                startActivityForResult(intent, 100);
                break;


        }

    }

}
