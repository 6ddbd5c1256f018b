/*
 * Displays one person's three-level safety-education record and collects signatures and signing
 * dates for it. The record is a GetFailBean. It either arrives in the launching Intent, or it is
 * fetched from the server by person id plus a template id or a category id; in that case the
 * response passes through mHandler, which stores it and calls setDate to fill the text fields,
 * load signer images and mark signed slots. Tapping a slot opens SignatureActivity for a result,
 * and the bean it returns is rendered again through initView. Picking a level date writes that
 * time into every matching signature entry and posts the whole bean as JSON; mHandler reports the
 * outcome by toast.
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

import java.util.Calendar;
import java.util.List;

/**
 * * 安全教育
 */
public class SafeTertiaryEducationActivity extends BaseRequestActivity implements View.OnClickListener {

    /**
     * Header view whose tap goes through onClick to the superclass back handling.
     */
    private View back;
    /**
     * The three date fields show signature times per level: company_time for entries of type "1",
     * xiangmutime for type "2", teamtime for type "3". Tapping each opens its own date picker, and
     * setDate overwrites each with the stored signature time. The remaining fields are filled once
     * from the bean's personal data.
     */
    private TextView company_time,xiangmutime,teamtime,secrity_male_text,security_time,
            security_adress,security_entertime,security_unity,zhiye,healthy_text,person_idcard_num;
    /**
     * company_signby_enducation and sign2 to sign6 act only as tap targets. image1 to image12 show
     * loaded pictures in groups of four per level. In each group the first pair belongs to signer
     * A and the second to signer B; the odd number holds the signature file and the even number
     * the fingerprint file. For example, type "2" uses image5 and image6 for A and image7 and
     * image8 for B. A view keeps its layout visibility until setDate finds a URL for it.
     */
    private ImageView company_signby_enducation,sign2,sign3,sign4,sign5,sign6,image1,image10,image11,image12,image2,image3,image4,image5,image6,image7,image8,image9;
    /**
     * Training-content fields filled from content1, content2 and content3, plus the person's name
     * field.
     */
    private TextView team_enducation_text,company_enducation_text_less,company_enducation_text,security_name;
    private TextView security_enducation;
    /**
     * Tapping this button schedules the delayed scroll held in runnable.
     */
    private Button button_click;
    private String company_time_str,xianmu_time_str,teamtime_str;
    /**
     * Scroll container that runnable moves to a fixed offset.
     */
    private ScrollView scrollView;
    /**
     * Record this screen renders and uploads. It is replaced by the Intent extra, by a server
     * response or by a SignatureActivity result. The same reference is passed to SignatureActivity
     * and sent as the request body in signfordetail.
     */
    private GetFailBean getFailBean;
    /**
     * Message "what" value for a detail response. Both detail requests use it, so mHandler treats
     * their replies the same way.
     */
    private final int  GETCERTICICATE_DETAIL=10001;
    /**
     * Message "what" value for the reply to the signature-date upload.
     */
    private final int  SIGN_IN_CODE=100002;
    /**
     * Read from the "personId" extra and appended as a query parameter in both detail requests.
     */
    private String orgPersonId;
    private String templateId;
    /**
     * Signature entries of the current bean, assigned only in setDate. The field stays null until
     * a bean has been rendered, so a date picked before then updates no entry, but the bean is
     * still uploaded.
     */
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList ;
    /**
     * Only whether this is null matters. Any non-null value selects the category-based detail
     * request over the template-based one.
     */
    private String moban_type;
    /**
     * Query parameter used only by GetDetail1.
     */
    private String categoryId;

    /**
     * The six signing slots. bg_1 and bg_2 are signers A and B of type "1", bg_3 and bg_4 of type
     * "2", bg_5 and bg_6 of type "3". setDate switches a slot to bg_forsign once any of its files
     * is present. A tap on a slot opens SignatureActivity just like the matching sign view.
     */
    private LinearLayout bg_1,bg_2,bg_3,bg_4,bg_5,bg_6;//背景模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_safe_tertiary_education);
        // Extras are read before initView, since initView decides from getFailBean and moban_type
        // whether to render at once or start a request.
        initDate();
        initView();
    }

    /**
     * Reads all inputs from the launching Intent. Any extra that is absent leaves its field null;
     * "getFailBean" is read as a Serializable.
     */
    private void initDate() {
        getFailBean = (GetFailBean) getIntent().getSerializableExtra("getFailBean");
        orgPersonId = getIntent().getStringExtra("personId");
        templateId = getIntent().getStringExtra("templateId");
        categoryId = getIntent().getStringExtra("categoryId");
        moban_type = getIntent().getStringExtra("moban_type");
    }

    /**
     * Binds views and click listeners, then starts rendering. onActivityResult calls it again,
     * which repeats the lookups and re-registers the same listeners on the same views. On that
     * second call getFailBean is already set, so it goes straight to setDate instead of issuing a
     * request.
     */
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        company_time = (TextView) findViewById(R.id.companytime);
        company_time.setOnClickListener(this);
        company_signby_enducation = (ImageView) findViewById(R.id.company_signby_enducation);
        company_signby_enducation.setOnClickListener(this);
        security_name= (TextView) findViewById(R.id.security_name);
        xiangmutime = (TextView) findViewById(R.id.xiangmutime);
        xiangmutime.setOnClickListener(this);
        teamtime = (TextView) findViewById(R.id.teamtime);
        teamtime.setOnClickListener(this);
        secrity_male_text= (TextView) findViewById(R.id.secrity_male_text);
        security_time= (TextView) findViewById(R.id.security_time);
        security_adress= (TextView) findViewById(R.id.security_adress);
        security_enducation= (TextView) findViewById(R.id.security_enducation);
        security_entertime= (TextView) findViewById(R.id.security_entertime);
        security_unity= (TextView) findViewById(R.id.security_unity);
        zhiye= (TextView) findViewById(R.id.zhiye);
        healthy_text= (TextView) findViewById(R.id.healthy_text);
        person_idcard_num= (TextView) findViewById(R.id.person_idcard_num);
        //培训内容信息
        company_enducation_text= (TextView) findViewById(R.id.company_enducation_text);
        company_enducation_text_less= (TextView) findViewById(R.id.company_enducation_text_less);
        team_enducation_text= (TextView) findViewById(R.id.team_enducation_text);
        button_click= (Button) findViewById(R.id.button_click);
        button_click.setOnClickListener(this);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        image1= (ImageView) findViewById(R.id.image1);
        image2= (ImageView) findViewById(R.id.image2);
        image3= (ImageView) findViewById(R.id.image3);
        image4= (ImageView) findViewById(R.id.image4);
        image5= (ImageView) findViewById(R.id.image5);
        image6= (ImageView) findViewById(R.id.image6);
        image7= (ImageView) findViewById(R.id.image7);
        image8= (ImageView) findViewById(R.id.image8);
        image9= (ImageView) findViewById(R.id.image9);
        image10= (ImageView) findViewById(R.id.image10);
        image11= (ImageView) findViewById(R.id.image11);
        image12= (ImageView) findViewById(R.id.image12);
        sign2= (ImageView) findViewById(R.id.sign2);
        sign2.setOnClickListener(this);
        sign3= (ImageView) findViewById(R.id.sign3);
        sign3.setOnClickListener(this);
        sign4= (ImageView) findViewById(R.id.sign4);
        sign4.setOnClickListener(this);
        sign5= (ImageView) findViewById(R.id.sign5);
        sign5.setOnClickListener(this);
        sign6= (ImageView) findViewById(R.id.sign6);
        sign6.setOnClickListener(this);
        bg_1= (LinearLayout) findViewById(R.id.bg_1);
        bg_1.setOnClickListener(this);
        bg_2= (LinearLayout) findViewById(R.id.bg_2);
        bg_2.setOnClickListener(this);
        bg_3= (LinearLayout) findViewById(R.id.bg_3);
        bg_3.setOnClickListener(this);
        bg_4= (LinearLayout) findViewById(R.id.bg_4);
        bg_4.setOnClickListener(this);
        bg_5= (LinearLayout) findViewById(R.id.bg_5);
        bg_5.setOnClickListener(this);
        bg_6= (LinearLayout) findViewById(R.id.bg_6);
        bg_6.setOnClickListener(this);

        // Three start paths: if a bean was supplied it is rendered now; otherwise a request goes
        // out, category-based when moban_type is non-null and template-based when it is null.
        // Request results arrive later through mHandler, so the views show layout defaults until
        // then.
        if(getFailBean==null) {
            if(moban_type!=null){
                GetDetail1();
            }else{
                GetDetail();
            }
        }else{
            setDate();
        }
    }
    /**
     * Builds the URL by appending orgPersonId and categoryId directly as a query string. A null id
     * therefore appears as the text "null" under Java string concatenation. The reply is parsed as
     * GetFailDetailResponse.
     */
    private void GetDetail1(){
        RequestData requestData = new RequestData(Config.GET_CERTIFIVATE_DETAIL_BYCOMPLATE+"?orgPersonId="+orgPersonId+"&categoryId="+categoryId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                // The reply is forwarded through mHandler instead of being handled here, so view
                // updates run on the looper mHandler was created on. That is the main thread,
                // because the field is initialised while the activity is constructed.
                Message msg = mHandler.obtainMessage();
                msg.obj=baseResponse;
                msg.what=GETCERTICICATE_DETAIL;
                mHandler.sendMessage(msg);

            }
            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // A not-logged-in reply goes to the handler inherited from BaseRequestActivity,
                // and this callback posts nothing to mHandler.
                SafeTertiaryEducationActivity.this.onNotLogin(baseResponse);

            }
        });
        // Sends as GET; the response arrives later in the listener above.
        requestData.sendGet();
    }
    /**
     * Same flow as GetDetail1, but keyed by templateId against GET_CERTIFIVATE_DETAIL.
     */
    private void GetDetail(){
        RequestData requestData = new RequestData(Config.GET_CERTIFIVATE_DETAIL+"?orgPersonId="+orgPersonId+"&templateId="+templateId, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj=baseResponse;
                msg.what=GETCERTICICATE_DETAIL;
                mHandler.sendMessage(msg);

            }
            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                SafeTertiaryEducationActivity.this.onNotLogin(baseResponse);

            }
        });
        requestData.sendGet();
    }

    /**
     * Receives results from SignatureActivity. Every signing launch uses request code 100, so this
     * single branch covers all twelve tap targets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries data replaces the bean. A result
        // with no data leaves the screen as it was.
        if(requestCode==100&& data !=null){
            getFailBean = (GetFailBean) data.getSerializableExtra("getFailBean");
            // Re-running initView re-renders the returned bean through setDate, because
            // getFailBean is now non-null.
            initView();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. Signing targets send flg "1", "2" or "3" for the company,
        // project or team level, matching the entry types that setDate reads. They send
        // person_type "a" or "b" for the first or second signer. For example, sign4 and bg_4 both
        // send flg "2" and person_type "b"; company_signby_enducation and bg_1 both send "1" and
        // "a".
        switch (v.getId()){
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.companytime:
                showDatePickerDialog_Companny();
                break;
            case R.id.xiangmutime:
                showDatePickerDialog_Project();
                break;
            case R.id.teamtime:
                showDatePickerDialog_Team();
                break;
            case R.id.button_click:
                // A new Handler created here on the main thread runs runnable after 200 ms.
                new Handler().postDelayed(runnable, 200);//滑动到指定位置
                break;
            case R.id.company_signby_enducation://公司
                // Each signing launch carries the current bean, so SignatureActivity can return an
                // updated copy under the same "getFailBean" key that onActivityResult reads.
                Intent intent1 = new Intent(this,SignatureActivity.class);
                intent1.putExtra("getFailBean", getFailBean);
                intent1.putExtra("person_type","a");
                intent1.putExtra("flg","1");
                startActivityForResult(intent1,100);
                break;
            case R.id.sign2://公司
                Intent intent2 = new Intent(this,SignatureActivity.class);
                intent2.putExtra("flg","1");
                intent2.putExtra("getFailBean", getFailBean);
                intent2.putExtra("person_type","b");
                startActivityForResult(intent2,100);
                break;
            case R.id.sign3://项目
                Intent intent3 = new Intent(this,SignatureActivity.class);
                intent3.putExtra("getFailBean", getFailBean);
                intent3.putExtra("person_type","a");
                intent3.putExtra("flg","2");
                startActivityForResult(intent3,100);
                break;
            case R.id.sign4://项目
                Intent intent4 = new Intent(this,SignatureActivity.class);
                intent4.putExtra("getFailBean", getFailBean);
                intent4.putExtra("person_type","b");
                intent4.putExtra("flg","2");
                startActivityForResult(intent4,100);
                break;
            case R.id.sign5://班组
                Intent intent5 = new Intent(this,SignatureActivity.class);
                intent5.putExtra("getFailBean", getFailBean);
                intent5.putExtra("person_type","a");
                intent5.putExtra("flg","3");
                startActivityForResult(intent5,100);
                break;
            case R.id.sign6://班组
                Intent intent6 = new Intent(this,SignatureActivity.class);
                intent6.putExtra("getFailBean", getFailBean);
                intent6.putExtra("person_type","b");
                intent6.putExtra("flg","3");
                startActivityForResult(intent6,100);
                break;
            case R.id.bg_1:
                Intent intent = new Intent(this,SignatureActivity.class);
                intent.putExtra("flg","1");
                intent.putExtra("getFailBean", getFailBean);
                intent.putExtra("person_type","a");
                startActivityForResult(intent,100);
                break;
            case R.id.bg_2:
                Intent intent_bg_2 = new Intent(this,SignatureActivity.class);
                intent_bg_2.putExtra("flg","1");
                intent_bg_2.putExtra("getFailBean", getFailBean);
                intent_bg_2.putExtra("person_type","b");
                startActivityForResult(intent_bg_2,100);
                break;
            case R.id.bg_3:
                Intent intent_bg_3 = new Intent(this,SignatureActivity.class);
                intent_bg_3.putExtra("getFailBean", getFailBean);
                intent_bg_3.putExtra("flg","2");
                intent_bg_3.putExtra("person_type","a");
                startActivityForResult(intent_bg_3,100);
                break;
            case R.id.bg_4:
                Intent intent_bg_4 = new Intent(this,SignatureActivity.class);
                intent_bg_4.putExtra("getFailBean", getFailBean);
                intent_bg_4.putExtra("flg","2");
                intent_bg_4.putExtra("person_type","b");
                startActivityForResult(intent_bg_4,100);
                break;
            case R.id.bg_5:
                Intent intent_bg_5 = new Intent(this,SignatureActivity.class);
                intent_bg_5.putExtra("getFailBean", getFailBean);
                intent_bg_5.putExtra("flg","3");
                intent_bg_5.putExtra("person_type","a");
                startActivityForResult(intent_bg_5,100);
                break;
            case R.id.bg_6:
                Intent intent_bg_6 = new Intent(this,SignatureActivity.class);
                intent_bg_6.putExtra("getFailBean", getFailBean);
                intent_bg_6.putExtra("flg","3");
                intent_bg_6.putExtra("person_type","b");
                startActivityForResult(intent_bg_6,100);
                break;
        }
    }

    /**
     * Opens a date picker preset to today. On confirmation it writes the chosen day into
     * company_time, turns that text back into epoch milliseconds, stamps the value on every type
     * "1" signature entry and uploads the bean. The project and team pickers below differ only in
     * the text view and the type string.
     */
    private void showDatePickerDialog_Companny() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so the month is shifted by one. Day and month
                // are not zero-padded: a month index of 2 and a day of 5 become "3-5" after the
                // year.
                company_time.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                String mString = company_time.getText().toString().trim();
                // The stored millisecond value comes from re-parsing the text just set with the
                // "yyyy-MM-dd" pattern through DateUtil, not straight from the picker's fields.
                long l = DateUtil.str2Date(mString, "yyyy-MM-dd").getTime();
                // The loading dialog opens before the upload; mHandler's SIGN_IN_CODE branch
                // closes it.
                createLoadingDialog(SafeTertiaryEducationActivity.this);
                showDialog("正在上传");
                // A null list skips the loop but still uploads. Entries with a null type are
                // skipped. Every entry of the matching type gets the same time.
                if (archivesSignatureList != null ){
                    for (int i=0;i<archivesSignatureList.size();i++){
                        if(archivesSignatureList.get(i).getType()!=null){
                            if("1".equals(archivesSignatureList.get(i).getType())){
                                archivesSignatureList.get(i). setSignatureDate(l);
                            }
                        }
                    }
                }
                // The request body is the whole getFailBean, not just the changed entries.
                signfordetail();
            }
        }, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE));
        datePickerDialog.show();
    }
    /**
     * Project-level picker: writes xiangmutime and stamps entries of type "2", otherwise the same
     * as the company picker.
     */
    private void showDatePickerDialog_Project() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                xiangmutime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                String mString = xiangmutime.getText().toString().trim();
                long l = DateUtil.str2Date(mString, "yyyy-MM-dd").getTime();
                createLoadingDialog(SafeTertiaryEducationActivity.this);
                showDialog("正在上传");
                if (archivesSignatureList != null ){
                    for (int i=0;i<archivesSignatureList.size();i++){
                        if(archivesSignatureList.get(i).getType()!=null){
                            if("2".equals(archivesSignatureList.get(i).getType())){
                                archivesSignatureList.get(i). setSignatureDate(l);
                            }
                        }
                    }
                }
                signfordetail();
            }
        }, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE));
        datePickerDialog.show();
    }
    /**
     * Team-level picker: writes teamtime and stamps entries of type "3", otherwise the same as the
     * company picker.
     */
    private void showDatePickerDialog_Team() {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                teamtime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                String mString = teamtime.getText().toString().trim();
                long l = DateUtil.str2Date(mString, "yyyy-MM-dd").getTime();
                createLoadingDialog(SafeTertiaryEducationActivity.this);
                showDialog("正在上传");
                if (archivesSignatureList != null ){
                    for (int i=0;i<archivesSignatureList.size();i++){
                        if(archivesSignatureList.get(i).getType()!=null){
                            if("3".equals(archivesSignatureList.get(i).getType())){
                                archivesSignatureList.get(i). setSignatureDate(l);
                            }
                        }
                    }
                }
                signfordetail();
            }
        }, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DATE));
        datePickerDialog.show();
    }
    /**
     * Posts getFailBean as JSON to SIGN_TURE and parses the reply as BaseResponse. The reply goes
     * to mHandler under SIGN_IN_CODE, where the dialog closes and the toast reflects the code.
     */
    private void signfordetail() {
        RequestData requestData = new RequestData(Config.SIGN_TURE, getFailBean,BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj=baseResponse;
                msg.what=SIGN_IN_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                SafeTertiaryEducationActivity.this.onNotLogin(baseResponse);
            }
        });
        // The reply is handled asynchronously, so the date views already show the new day before
        // the server answers, whatever the outcome.
        requestData.sendJsonPost();
    }
    /**
     * Fills the screen from getFailBean, which must be non-null; it is called only after that
     * field was assigned. Birthday and entry time go through Long.valueOf and
     * DateUtil.formatStrDate. The other fields are joined to "", so a null value shows as the text
     * "null", except degree, which is skipped when null. Signature entries are handled last.
     */
    private void setDate(){
        //设置页面基本信息
        security_name.setText(getFailBean.getFullName());
        //性别
        secrity_male_text.setText(getFailBean.getSex());
        //日期
        security_time.setText(DateUtil.formatStrDate(Long.valueOf(getFailBean.getBirthday())));
        //地址
        security_adress.setText(""+getFailBean.getAddress());
        //学历
        if(getFailBean.getDegree()!=null)
            security_enducation.setText(""+getFailBean.getDegree());
        //入职时间
        security_entertime.setText(DateUtil.formatStrDate(Long.valueOf(getFailBean.getInTime())));
        //所属单位
        security_unity.setText(""+getFailBean.getDepartment());
        //职务
        zhiye.setText(""+getFailBean.getPost());
        //健康状况
        healthy_text.setText(""+getFailBean.getHealthCondition());
        //身份证号码
        person_idcard_num.setText(""+getFailBean.getIdNo());

        //公司培训内容
        company_enducation_text.setText(""+getFailBean.getContent1());
       // The second company content field shows content2.
       company_enducation_text_less.setText(""+getFailBean.getContent2());
        //事工组
        team_enducation_text.setText(""+getFailBean.getContent3());
        // Kept in a field so the date pickers can later stamp signature dates onto these entries.
        archivesSignatureList = getFailBean.getArchivesSignatureList();
        //签字时间和签字状态
        if (archivesSignatureList != null ){
            for (int i=0;i<archivesSignatureList.size();i++){
                if(archivesSignatureList.get(i).getType()!=null){
                    if("1".equals(archivesSignatureList.get(i).getType())){
                        // Signer A with both files: fingerprint into image2, signature into
                        // image1, slot bg_1.
                        if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getASignatureFileUrl()!=null){
                            bg_1.setBackgroundResource(R.drawable.bg_forsign);
                            // signatureDate is cast to Long and formatted with formatStrTime,
                            // unlike the picker's plain "yyyy-MM-dd" text.
                            company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            image2.setVisibility(View.VISIBLE);
                            image1.setVisibility(View.VISIBLE);
                            // Glide refuses to start a load for a destroyed activity by throwing.
                            // Checking isDestroyed first avoids that, while the visibility and
                            // background changes above still apply.
                            if(isDestroyed()){

                            }else{
                                // Stored URLs are relative and get Config.BASE prepended.
                                // centerCrop fills the view, and the catch rethrows the same
                                // exception unchanged.
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image2);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image1);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            // Only one of A's files is present: a fingerprint alone shows image2
                            // and leaves image1 at its layout visibility, and the reverse for a
                            // signature alone.
                            if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null) {
                                company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_1.setBackgroundResource(R.drawable.bg_forsign);
                                image2.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE + archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image2);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getASignatureFileUrl()!=null) {
                                company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_1.setBackgroundResource(R.drawable.bg_forsign);
                                image1.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE + archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image1);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                        }
                        // Signer B of type "1": fingerprint into image4, signature into image3,
                        // slot bg_2. company_time is again set from the same entry.
                        if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getBSignatureFileUrl()!=null){
                            company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            bg_2.setBackgroundResource(R.drawable.bg_forsign);
                            image3.setVisibility(View.VISIBLE);
                            image4.setVisibility(View.VISIBLE);
                            if(isDestroyed()){

                            }else{
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image4);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image3);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null) {
                                company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_2.setBackgroundResource(R.drawable.bg_forsign);
                                image4.setVisibility(View.VISIBLE);

                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image4);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getBSignatureFileUrl()!=null) {
                                company_time.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_2.setBackgroundResource(R.drawable.bg_forsign);
                                image3.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image3);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                        }
                    }
                    // Type "2" follows the same pattern with xiangmutime. Signer A goes to image6
                    // for the fingerprint and image5 for the signature on bg_3. getType is known
                    // to be non-null here because of the enclosing check.
                    if(archivesSignatureList.get(i).getType().equals("2")){
                        if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getASignatureFileUrl()!=null){
                            xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            bg_3.setBackgroundResource(R.drawable.bg_forsign);
                            image5.setVisibility(View.VISIBLE);
                            image6.setVisibility(View.VISIBLE);
                            if(isDestroyed()){

                            }else{
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image6);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image5);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null) {
                                xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_3.setBackgroundResource(R.drawable.bg_forsign);
                                image6.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+ archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image6);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getASignatureFileUrl()!=null) {
                                xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_3.setBackgroundResource(R.drawable.bg_forsign);
                                image5.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image5);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                        }
                        // Signer B of type "2": fingerprint into image8, signature into image7,
                        // slot bg_4.
                        if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getBSignatureFileUrl()!=null){
                            xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            bg_4.setBackgroundResource(R.drawable.bg_forsign);
                            image7.setVisibility(View.VISIBLE);
                            image8.setVisibility(View.VISIBLE);
                            if(isDestroyed()){

                            }else{
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image8);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image7);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null) {
                                xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_4.setBackgroundResource(R.drawable.bg_forsign);
                                image8.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image8);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getBSignatureFileUrl()!=null) {
                                xiangmutime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_4.setBackgroundResource(R.drawable.bg_forsign);
                                image7.setVisibility(View.VISIBLE);
                                // The negated form has the same effect as the empty-branch checks
                                // elsewhere: the load runs only while the activity is alive.
                                if(!isDestroyed()){
                                    try{
                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image7);
                                    }catch (Exception e) {
                                        throw e;
                                    }
                                }

                            }
                        }
                    }
                    // Type "3" uses teamtime. Signer A goes to image10 for the fingerprint and
                    // image9 for the signature on bg_5.
                    if(archivesSignatureList.get(i).getType().equals("3")){
                        if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getASignatureFileUrl()!=null){
                            teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            bg_5.setBackgroundResource(R.drawable.bg_forsign);
                            image9.setVisibility(View.VISIBLE);
                            image10.setVisibility(View.VISIBLE);
                            if(isDestroyed()){

                            }else{
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image10);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image9);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            if(archivesSignatureList.get(i).getAFingerprintFileUrl()!=null) {
                                teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_5.setBackgroundResource(R.drawable.bg_forsign);
                                image10.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getAFingerprintFileUrl()).centerCrop().into(image10);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getASignatureFileUrl()!=null) {
                                teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_5.setBackgroundResource(R.drawable.bg_forsign);
                                image9.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getASignatureFileUrl()).centerCrop().into(image9);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                        }
                        // Signer B of type "3": fingerprint into image12, signature into image11,
                        // slot bg_6.
                        if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null&&archivesSignatureList.get(i).getBSignatureFileUrl()!=null){
                            teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                            bg_6.setBackgroundResource(R.drawable.bg_forsign);
                            image11.setVisibility(View.VISIBLE);
                            image12.setVisibility(View.VISIBLE);
                            if(isDestroyed()){

                            }else{
                                try{
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image12);
                                    Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image11);
                                }catch(Exception e){
                                    throw e;

                                }

                            }
                        }else{
                            if(archivesSignatureList.get(i).getBFingerprintFileUrl()!=null) {
                                teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_6.setBackgroundResource(R.drawable.bg_forsign);
                                image12.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBFingerprintFileUrl()).centerCrop().into(image12);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                            if(archivesSignatureList.get(i).getBSignatureFileUrl()!=null) {
                                teamtime.setText(DateUtil.formatStrTime((Long) archivesSignatureList.get(i).getSignatureDate()));
                                bg_6.setBackgroundResource(R.drawable.bg_forsign);
                                image11.setVisibility(View.VISIBLE);
                                if(isDestroyed()){

                                }else{
                                    try{

                                        Glide.with(SafeTertiaryEducationActivity.this).load(Config.BASE+archivesSignatureList.get(i).getBSignatureFileUrl()).centerCrop().into(image11);
                                    }catch (Exception e) {
                                        throw e;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Scroll target for button_click, posted with a 200 ms delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // An absolute jump to y = 800 pixels, not a relative scroll, so repeated taps leave
            // the position unchanged.
            scrollView.scrollTo(0,800);
        }
    };
    /**
     * Created during construction, so it is bound to the main looper. It handles both request
     * replies, which lets the listeners post from whatever thread RequestData uses.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETCERTICICATE_DETAIL://获取详情
                    // A null reply ends handling, so the screen keeps its layout defaults and
                    // shows no message.
                    if(msg.obj ==null){
                        return;
                    }
                    // Only the detail requests send GETCERTICICATE_DETAIL, so obj is expected to
                    // be a GetFailDetailResponse here.
                    GetFailDetailResponse response= (GetFailDetailResponse) msg.obj;
                    // Only code "200" stores the data and renders it; any other code is ignored
                    // without feedback.
                    if(response!=null&&response.getCode().equals("200")){
                        getFailBean= response.getData();
                        setDate();
                    }

                    break;
                case SIGN_IN_CODE:
                    // The dialog closes before the result is checked, so it goes away on both
                    // success and failure.
                    dismissDialog();
                    BaseResponse response1 = (BaseResponse) msg.obj;
                    // A null reply or any code other than "200" produces the failure toast.
                    if (response1!=null&&response1.getCode().equals("200")){
                        ToastUtil.showToast(SafeTertiaryEducationActivity.this,"更新时间成功");
                    }else{
                        ToastUtil.showToast(SafeTertiaryEducationActivity.this,"更新时间失败，请检查网络连接");
                    }
                    break;

            }
        }
    };
}
