/*
 * Lets the user pick which of six document sections to back-sign for one person, set their
 * signature dates and templates, and hand the result to SignatureAllActivity. onCreate reads the
 * person id and an entry time from the launching Intent, cuts the time down to its day, binds the
 * views with dates derived from that day, then asks the server which documents the person still
 * has to sign. The reply goes through mHandler, which reveals and pre-checks the matching sections
 * and seeds six GetFailBean fields. Template choices come back through onActivityResult and dates
 * through DatePickerDialogs. The "next" tap validates the checked sections and packs those beans
 * into a list for the signing screen.
 */
package com.elvavel.safePad.ui.newui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.QueryNoSignatureByOrgPersonReseponse;
import com.elvavel.safePad.bean.QureyNoSignatureByOrgPersonBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick handles every tap and tells them apart by view id. Login failures from the request
 * are forwarded to the onNotLogin inherited from BaseRequestActivity.
 */
public class SignAllActivity extends BaseRequestActivity implements View.OnClickListener
{
    private View back;
    private TextView companytime;
    private TextView xiangmutime;
    private TextView teamtime;
    private EditText et_site;
    private EditText ed_person;

    /**
     * Holds the "time" extra cut to midnight of its day by initDate. It is the base for every
     * preset date and for the first three pickers, so it must be set before initView runs.
     */
    public Date inTime;//住宅卡进入时间
    /**
     * Detail rows opened and closed by the section checkboxes. Rows 1 and 7 follow ck_safethreeed,
     * rows 2 and 8 follow checkbox_safesati, and rows 3 to 6 each follow one of the other four
     * boxes.
     */
    private LinearLayout checkbox_liner1;
    private LinearLayout checkbox_liner2;
    private LinearLayout checkbox_liner3;
    private LinearLayout checkbox_liner4;
    private LinearLayout checkbox_liner5;
    private LinearLayout checkbox_liner6;
    private LinearLayout checkbox_liner7;
    private LinearLayout checkbox_liner8;
    /**
     * Whole section rows that only handleMessage makes visible, once for each matching server
     * code. Code "6" shows ll_line5 and code "7" shows ll_line6, so the numbers do not line up
     * past 4.
     */
    private LinearLayout ll_line1;
    private LinearLayout ll_line2;
    private LinearLayout ll_line3;
    private LinearLayout ll_line4;
    private LinearLayout ll_line5;
    private LinearLayout ll_line6;
    /**
     * Section titles that each section's checkbox turns gray when unchecked and white when
     * checked.
     */
    private TextView safe1;
    private TextView safe2;
    private TextView safe3;
    private TextView safe4;
    private TextView safe5;
    private TextView safe6;
    /**
     * Template-name labels, filled from the first server template or from a picker result. Empty
     * text means no template has been chosen, and next1 rejects that for every checked section
     * except section 2.
     */
    private TextView safe_three_moban;
    private TextView safe_site_moban;
    private TextView dager_notice_moban;
    private TextView safe_prodect_moban;
    private TextView safe_commit_moban;
    private TextView safe_create_moban;
    /**
     * Signature date texts. next1 sends them as they are, so whatever format the label holds goes
     * to the signing screen.
     */
    private TextView safe_site_time;
    private TextView danger_notice_time;
    private TextView safe_prodect_time;
    private TextView safe_commit_time;
    private TextView safe_create_time;
    private TextView next1;
    /**
     * The checked state of these boxes decides which sections next1 packs. handleMessage also sets
     * them to checked.
     */
    private CheckBox ck_safethreeed;
    private CheckBox checkbox_safesati;
    private CheckBox ck_danger_notice;
    private CheckBox ck_safe_product;
    private CheckBox ck_safecommit;
    private CheckBox ck_safe_create;

    /**
     * Row ids from the server reply, one per section. Each becomes its bean's category id and the
     * "id" extra for the template picker, and stays null until the reply has been handled.
     */
    private String safe_three_id;
    private String safe_site_id;
    private String dager_notice_id;
    private String safe_prodect_id;
    private String safe_commit_id;
    private String safe_create_id;
    /**
     * Written only by onActivityResult. The bean gets the same value there, so these fields just
     * mirror the last pick.
     */
    private String Safe_three_templateId;
    private String safe_site_templateId;
    private String dager_notice_templateId;
    private String getSafe_prodect_templateId;
    private String Safe_commit_templateId;
    private String Safe_create_templateId;
    /**
     * Taken from the "orgPersonId" extra. It is used in the query URL, stored in every seeded
     * bean, and passed on as "IdNum".
     */
    private String orgPersonId;
    /**
     * Message code that lets handleMessage recognise the server reply.
     */
    private final int GETPERSONINFORMATION = 100001;

    /**
     * Rows of the last reply. Each row carries a code, an id and a list of templates.
     */
    private List<QureyNoSignatureByOrgPersonBean> qureyNoSignatureByOrgPersonBeans;

    /**
     * Set to the newest instance in onCreate so other code can reach this screen.
     */
    public static SignAllActivity signatureAllActivity_instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_all);
        signatureAllActivity_instance = this;
        // If parsing fails the exception is only printed and inTime stays null. initView still
        // runs afterwards and feeds inTime to datePlus and to the formatter.
        try {
            initDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // initView reads inTime, so it must follow initDate. The request goes out last, and
        // because its reply is queued on mHandler, it is applied only after onCreate returns and
        // the views are bound.
        initView();
        GetPersonInformation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在你的onDestroy（）中释放了所有的Msg.
        if (mHandler != null) {
            // A null token removes every queued message and callback. A reply that arrived but was
            // not yet handled is therefore never applied to this destroyed screen.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initDate() throws ParseException {
        orgPersonId = getIntent().getStringExtra("orgPersonId");
        // If the "time" extra is missing the default is 0, so every preset date would be based on
        // the day of the epoch start.
        long Intime = getIntent().getLongExtra("time", 0);//住宅卡进入时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and then parsing with a date-only pattern drops the time of day. For example
        // 14:35 on some day becomes 00:00 of that same day in the default time zone, so the later
        // +1/+3/+6 day offsets land on whole days.
        inTime = sdf.parse(sdf.format(Intime));
    }

    //获取该人员需要补签的信息
    public void GetPersonInformation() {
        // The request is sent only when this Config value is non-null. Otherwise no reply arrives
        // and every section keeps the visibility set in the layout.
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            // Builds the query URL with orgPersonId appended as the only query parameter, as is
            // and without encoding.
            String urlForSameTerminalLogin =Config.QURET_NOSAGNITUREBY_ORGPERSON + "?orgPersonId=" + orgPersonId;
            RequestData requestDataForSameTerminalLogin = new RequestData(urlForSameTerminalLogin, QueryNoSignatureByOrgPersonReseponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // The reply is not applied here. It is posted to mHandler, so handleMessage
                    // changes the views on the thread that owns that handler.
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GETPERSONINFORMATION;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    // A not-logged-in reply posts no message, so no sections are revealed or
                    // seeded.
                    SignAllActivity.this.onNotLogin(response);
                }
            });
            requestDataForSameTerminalLogin.sendGet();
        }
    }

    /*
    * Handler：子线程与UI线程之间用于通信的机制*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GETPERSONINFORMATION) {
                // A null reply leaves every section as it was.
                if (msg.obj == null) {
                    return;
                }
                QueryNoSignatureByOrgPersonReseponse response=(QueryNoSignatureByOrgPersonReseponse)msg.obj;
                qureyNoSignatureByOrgPersonBeans = response.getRows();
                // Rows are handled one at a time. If two rows share a code, the later one
                // overwrites the label, the ids and the bean fields of the earlier one.
                for(int i =0;i<qureyNoSignatureByOrgPersonBeans.size();i++)
                {
                    // Codes "1" to "4" map to sections 1 to 4, "6" to section 5 and "7" to section
                    // 6. Code "5", like any other code, matches no case and is skipped.
                    switch(qureyNoSignatureByOrgPersonBeans.get(i).getCode())
                    {
                        case "1"://安全三级教育 1
                            ll_line1.setVisibility(View.VISIBLE);
                            // Checking the box fires its listener when the state changes, which
                            // turns the title white and opens the detail rows. It also makes next1
                            // include this section.
                            ck_safethreeed.setChecked(true);
                            // Only the first template in the list is used as the default. A null
                            // or empty list leaves the label blank, so next1 will demand a manual
                            // pick.
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                safe_three_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                safe_tertiary_education_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            // The row id becomes the bean's category id and the picker's "id"
                            // extra.
                            safe_three_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            safe_tertiary_education_getFailBean.setCategoryId(safe_three_id);
                            safe_tertiary_education_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                        case "2"://安全技术交底 2
                            // Same seeding as code "1", applied to the technical-disclosure
                            // section and its bean.
                            ll_line2.setVisibility(View.VISIBLE);
                            checkbox_safesati.setChecked(true);
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                safe_site_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                safe_site_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            safe_site_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            safe_site_getFailBean.setCategoryId(safe_site_id);
                            safe_site_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                        case "3"://危险告知书 3
                            // Same seeding, applied to the danger-notice section.
                            ll_line3.setVisibility(View.VISIBLE);
                            ck_danger_notice.setChecked(true);
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                dager_notice_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                dager_notice_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            dager_notice_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            dager_notice_getFailBean.setCategoryId(dager_notice_id);
                            dager_notice_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                        case "4"://生产责任书 4
                            // Same seeding, applied to the production-responsibility section.
                            ll_line4.setVisibility(View.VISIBLE);
                            ck_safe_product.setChecked(true);
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                safe_prodect_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                safeproduct_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            safe_prodect_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            safeproduct_getFailBean.setCategoryId(safe_prodect_id);
                            safeproduct_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                        case "6"://安全承诺书 6
                            // Server code "6" fills the fifth row and the safecommit bean.
                            ll_line5.setVisibility(View.VISIBLE);
                            ck_safecommit.setChecked(true);
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                safe_commit_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                safecommit_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            safe_commit_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            safecommit_getFailBean.setCategoryId(safe_commit_id);
                            safecommit_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                        case "7"://平安工地创建要求 7
                            // Server code "7" fills the sixth row and the safecreate bean.
                            ll_line6.setVisibility(View.VISIBLE);//平安工地创建要求
                            ck_safe_create.setChecked(true);
                            if(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList()!=null&&qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().size()!=0){
                                safe_create_moban.setText(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getName());
                                safecreate_getFailBean.setTemplateId(qureyNoSignatureByOrgPersonBeans.get(i).getArchivesTemplateBOList().get(0).getId());
                            }
                            safe_create_id = qureyNoSignatureByOrgPersonBeans.get(i).getId();
                            safecreate_getFailBean.setCategoryId(safe_create_id);
                            safecreate_getFailBean.setOrgPersonId(orgPersonId);
                            break;
                    }
                }

            }
        }
    };


    private void initView() {
        safe1 = (TextView) findViewById(R.id.safe1);
        safe2 = (TextView) findViewById(R.id.safe2);
        safe3 = (TextView) findViewById(R.id.safe3);
        safe4 = (TextView) findViewById(R.id.safe4);
        safe5 = (TextView) findViewById(R.id.safe5);
        safe6 = (TextView) findViewById(R.id.safe6);
        // The pattern ends with a space, so every preset label ends with one. Picker results are
        // written as unpadded Y-M-D without a space, so month index 2 and day 5 show "-3-5" while
        // a preset would show "-03-05 ".
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd ");
        Date dastr=new Date(System.currentTimeMillis());//系统当前时间

        // The entry day plus one. next1 sends this date with the signature entry of type "1".
        Date firstdatime = datePlus(inTime,1);//进入住宅卡1天后
        String firststr = sdf.format(firstdatime);
        companytime = (TextView)findViewById(R.id.companytime);
        companytime.setText(sdf.format(firstdatime));
        companytime.setOnClickListener(this);

        // The entry day plus three. next1 sends this date with the entry of type "2".
        Date seconddatime =datePlus(inTime,3);//进入住宅卡3天后
        xiangmutime =(TextView)findViewById(R.id.xiangmutime);
        xiangmutime.setText(sdf.format(seconddatime));
        xiangmutime.setOnClickListener(this);

        teamtime = (TextView)findViewById(R.id.teamtime);//进入住宅卡6天后
        // The entry day plus six. next1 sends this date with the entry of type "3".
        Date threedatetime = datePlus(inTime, 6);
        teamtime.setText(sdf.format(threedatetime));
        teamtime.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        checkbox_liner1 = (LinearLayout)findViewById(R.id.checkbox_liner1);
        checkbox_liner2 = (LinearLayout)findViewById(R.id.checkbox_liner2);
        checkbox_liner3 = (LinearLayout)findViewById(R.id.checkbox_liner3);
        checkbox_liner4 = (LinearLayout)findViewById(R.id.checkbox_liner4);
        checkbox_liner5 = (LinearLayout)findViewById(R.id.checkbox_liner5);
        checkbox_liner6 = (LinearLayout)findViewById(R.id.checkbox_liner6);
        checkbox_liner7 = (LinearLayout)findViewById(R.id.checkbox_liner7);
        checkbox_liner8 = (LinearLayout)findViewById(R.id.checkbox_liner8);

        ck_safethreeed = (CheckBox)findViewById(R.id.ck_safethreeed) ;//扩展
        // Unchecking hides detail rows 1 and 7 and grays the title. Checking reverses both. The
        // box state alone then decides whether next1 packs section 1.
        ck_safethreeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    checkbox_liner1.setVisibility(View.GONE);
                    checkbox_liner7.setVisibility(View.GONE);
                    int c =  getResources().getColor(R.color.text_gray);
                    safe1.setTextColor(c);
                }else{
                    int c =  getResources().getColor(R.color.white);
                    safe1.setTextColor(c);
                    checkbox_liner1.setVisibility(View.VISIBLE);
                    checkbox_liner7.setVisibility(View.VISIBLE);
                }
            }
        });

        checkbox_safesati = (CheckBox)findViewById(R.id.checkbox_safesati) ;//扩展
        // Same toggle for section 2, which drives detail rows 2 and 8.
        checkbox_safesati.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    int c =  getResources().getColor(R.color.text_gray);
                    safe2.setTextColor(c);
                    checkbox_liner2.setVisibility(View.GONE);
                    checkbox_liner8.setVisibility(View.GONE);
                }else{
                    int c  = getResources().getColor(R.color.white);
                    safe2.setTextColor(c);
                    checkbox_liner2.setVisibility(View.VISIBLE);
                    checkbox_liner8.setVisibility(View.VISIBLE);
                }
            }
        });

        ck_danger_notice = (CheckBox)findViewById(R.id.ck_danger_notice);//扩展
        // This listener and the next three each toggle a single detail row (3 to 6) and the
        // matching title color.
        ck_danger_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    int c  =  getResources().getColor(R.color.text_gray);
                    safe3.setTextColor(c);
                    checkbox_liner3.setVisibility(View.GONE);
                }else{
                    int c  = getResources().getColor(R.color.white);
                    safe3.setTextColor(c);
                    checkbox_liner3.setVisibility(View.VISIBLE);
                }
            }
        });

        ck_safe_product = (CheckBox)findViewById(R.id.ck_safe_product);//扩展
        ck_safe_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    int c  =  getResources().getColor(R.color.text_gray);
                    safe4.setTextColor(c);
                    checkbox_liner4.setVisibility(View.GONE);
                }else{
                    int c  = getResources().getColor(R.color.white);
                    safe4.setTextColor(c);
                    checkbox_liner4.setVisibility(View.VISIBLE);
                }
            }
        });

        ck_safecommit =(CheckBox)findViewById(R.id.ck_safecommit);//扩展
        ck_safecommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    int c  =  getResources().getColor(R.color.text_gray);
                    safe5.setTextColor(c);
                    checkbox_liner5.setVisibility(View.GONE);
                }else{
                    int c  = getResources().getColor(R.color.white);
                    safe5.setTextColor(c);
                    checkbox_liner5.setVisibility(View.VISIBLE);
                }
            }
        });
        ck_safe_create = (CheckBox)findViewById(R.id.ck_safe_create);//扩展
        ck_safe_create.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==false) {
                    int c  =  getResources().getColor(R.color.text_gray);
                    safe6.setTextColor(c);
                    checkbox_liner6.setVisibility(View.GONE);
                }else{
                    int c  = getResources().getColor(R.color.white);
                    safe6.setTextColor(c);
                    checkbox_liner6.setVisibility(View.VISIBLE);
                }
            }
        });
        // Bound after the listeners. They are only used later, when handleMessage runs.
        ll_line1 =(LinearLayout)findViewById(R.id.ll_line1);//安全三级教育
        ll_line2 =(LinearLayout)findViewById(R.id.ll_line2);//安全技术交底
        ll_line3 =(LinearLayout)findViewById(R.id.ll_line3);//危险告知书
        ll_line4 =(LinearLayout)findViewById(R.id.ll_line4);//生产责任告知书
        ll_line5 =(LinearLayout)findViewById(R.id.ll_line5);//安全承诺书
        ll_line6 =(LinearLayout)findViewById(R.id.ll_line6);//平安工地创建要求

        safe_three_moban =(TextView)findViewById(R.id.safe_three_moban);//安全三级教育模板
        safe_three_moban.setOnClickListener(this);

        safe_site_moban = (TextView)findViewById(R.id.safe_site_moban);//安全技术交底模板
        safe_site_moban.setOnClickListener(this);

        safe_site_time = (TextView)findViewById(R.id.safe_site_time);//安全技术交底时间
        // Sections 2 to 6 start on the entry day itself with no offset. Their pickers open on
        // today's date instead.
        safe_site_time.setText(sdf.format(inTime));
        safe_site_time.setOnClickListener(this);

        dager_notice_moban =(TextView)findViewById(R.id.dager_notice_moban);//危险告知书模板
        dager_notice_moban.setOnClickListener(this);

        danger_notice_time =(TextView)findViewById(R.id.danger_notice_time);//危险告知书时间
        danger_notice_time.setText(sdf.format(inTime));//初始化进入住宅卡时发送的当前时间
        danger_notice_time.setOnClickListener(this);

        safe_prodect_moban =(TextView)findViewById(R.id.safe_prodect_moban);//安全生产目标责任书模板
        safe_prodect_moban.setOnClickListener(this);

        safe_prodect_time =(TextView)findViewById(R.id.safe_prodect_time);//安全生产目标责任书时间
        safe_prodect_time.setText(sdf.format(inTime)); //初始化进入住宅卡时间
        safe_prodect_time.setOnClickListener(this);
		
        safe_commit_moban =(TextView)findViewById(R.id.safe_commit_moban);//安全承诺书模板
        safe_commit_moban.setOnClickListener(this);

        safe_commit_time =(TextView)findViewById(R.id.safe_commit_time);//安全承诺书时间
        safe_commit_time.setText(sdf.format(inTime));//初始化进入住宅卡时间
        safe_commit_time.setOnClickListener(this);

        safe_create_moban =(TextView)findViewById(R.id.safe_create_moban);//平安工地创建要求模板
        safe_create_moban.setOnClickListener(this);

        safe_create_time =(TextView)findViewById(R.id.safe_create_time);//平安工地创建要求时间
        safe_create_time.setText(sdf.format(inTime));//初始化进入住宅卡时间
        safe_create_time.setOnClickListener(this);

        // Section 2 needs both this place and the discloser below to be non-empty. next1 copies
        // them onto the bean.
        et_site =(EditText)findViewById(R.id.et_site);//安全技术交底地点
        ed_person=(EditText)findViewById(R.id.ed_person);//安全技术交底人


        next1 =(TextView)findViewById(R.id.next1);//下一步
        next1.setOnClickListener(this);

    }

    /**
     * Uses Calendar day arithmetic, so months and years roll over. For example, the last day of a
     * 31-day month plus 1 gives the first day of the next month, and a negative n moves back. It
     * works in the default time zone.
     */
    public static Date datePlus(Date date,int n){
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, n);//增加n天
        date=cd.getTime();
        return date;
    }
    /**
     * 显示企业交底时间选择器
     */
    private void showDatePickerDialog_Companny() {
        // Opens on inTime plus one day, the same as the preset, whatever the label now shows.
        // DatePicker months start at 0, so the stored month adds 1: monthOfYear 0 becomes "1".
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(inTime);
        calendar.add(Calendar.DATE,1);

        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                companytime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    private void showDatePickerDialog_Project() {
        // Opens on the entry day plus three, matching the xiangmutime preset.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(inTime);
        calendar.add(Calendar.DATE,3);

        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                xiangmutime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    private void showDatePickerDialog_Team() {
        // Opens on the entry day plus six, matching the teamtime preset.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(inTime);
        calendar.add(Calendar.DATE,6);


        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                teamtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * 安全技术交底时间设置
     */
    private void showDatePickerDialog_SafeTechnicalDis() {
        // This picker and the four below open on the current date, not on the entry day used for
        // the preset labels.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                safe_site_time.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * 危险告知书时间设置
     */
    private void showDatePickerDialog_DangerNotice() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                danger_notice_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * 安全生产目标责任书时间设置
     */
    private void showDatePickerDialog_SafeProduct() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                safe_prodect_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * 安全承诺书时间设置
     */
    private void showDatePickerDialog_SafeCommit() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                safe_commit_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * 平安工地创建要求时间设置
     */
    private void showDatePickerDialog_SafeCreate() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, Calendar.DAY_OF_MONTH, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                safe_create_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes 1 to 6 match the launches in onClick. A result that is not RESULT_OK
        // leaves the label and the bean unchanged. On RESULT_OK the data is expected to carry
        // "name" and "templateId".
        if (requestCode == 1&&resultCode == RESULT_OK) {//安全三级教育数据返回
            String name = data.getStringExtra("name");
            Safe_three_templateId = data.getStringExtra("templateId");
            safe_three_moban.setText(name);
            // The picked template id replaces any default that handleMessage copied from the
            // server.
            safe_tertiary_education_getFailBean.setTemplateId(Safe_three_templateId);
        }else if(requestCode==2&&resultCode == RESULT_OK){ //安全技术交底
            String name = data.getStringExtra("name");
            safe_site_templateId = data.getStringExtra("templateId");
            safe_site_moban.setText(name);
            safe_site_getFailBean.setTemplateId(safe_site_templateId);

        }else if(requestCode==3&&resultCode == RESULT_OK){//危险告知书数据
            String name = data.getStringExtra("name");
            dager_notice_templateId = data.getStringExtra("templateId");
            dager_notice_moban.setText(name);
            dager_notice_getFailBean.setTemplateId(dager_notice_templateId);
        }else if(requestCode==4&&resultCode == RESULT_OK){//安全生产目标责任书
            String name = data.getStringExtra("name");
            getSafe_prodect_templateId = data.getStringExtra("templateId");
            safe_prodect_moban.setText(name);
            safeproduct_getFailBean.setTemplateId(getSafe_prodect_templateId);
        }else if(requestCode==5&&resultCode == RESULT_OK){//安全承诺书
            String name = data.getStringExtra("name");
            safe_commit_moban.setText(name);
             Safe_commit_templateId = data.getStringExtra("templateId");
            safecommit_getFailBean.setTemplateId(Safe_commit_templateId);
        }else if(requestCode==6&&resultCode == RESULT_OK){//平安工地创建要求
            String name = data.getStringExtra("name");
            safe_create_moban.setText(name);
            Safe_create_templateId = data.getStringExtra("templateId");
            safecreate_getFailBean.setTemplateId(Safe_create_templateId);
        }
    }

    /**
     * One bean per section, kept for the life of the activity. handleMessage fills the category,
     * person and template, onActivityResult replaces the template, and next1 adds the signature
     * list (plus place and discloser for section 2). The same objects are reused on every tap, so
     * their values carry over.
     */
    private GetFailBean safe_tertiary_education_getFailBean =new GetFailBean();//三级安全教育数据实体
    private GetFailBean safe_site_getFailBean =new GetFailBean();//安全技术交底
    private GetFailBean dager_notice_getFailBean = new GetFailBean();//危险告知书
    private GetFailBean safeproduct_getFailBean = new GetFailBean();//安全生产目标责任
    private GetFailBean safecommit_getFailBean = new GetFailBean();//安全承诺书
    private GetFailBean safecreate_getFailBean = new GetFailBean();//平安工地创建要求
    /**
     * Rebuilt on each next1 tap from the checked sections only, in the order of the if-blocks.
     */
    private List<GetFailBean> getFailBeanList = new ArrayList<>();

    /**
     * One signature list per section, each cleared before it is refilled so repeated taps do not
     * pile up entries. The section 1 list gets three entries and each of the others gets one.
     */
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList =new ArrayList<>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList_safe_site =new ArrayList<>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList_dager_notice = new ArrayList<>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList_safe_prodect = new ArrayList<>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList_safe_commit = new ArrayList<>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList_safe_create = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.safe_three_moban://安全三级教育请求模板
                // Opens the template picker with the section's server id, which is null if no
                // reply has been handled, and its moban_type. Request code 1 routes the result
                // back to section 1.
                Intent intent = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent.putExtra("id",safe_three_id);
                intent.putExtra("moban_type","1");
                startActivityForResult(intent, 1);
                break;
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.companytime:
                //企业安全交底
                showDatePickerDialog_Companny();
                break;
            case R.id.xiangmutime:
                //项目组安全教育
                showDatePickerDialog_Project();
                break;
            case R.id.teamtime:
                //班组级安全教育
                showDatePickerDialog_Team();
                break;

            case R.id.safe_site_moban://安全技术交底模板
                // Same launch for section 2, with request code 2.
                Intent intent_mould_2 = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent_mould_2.putExtra("id",safe_site_id);
                intent_mould_2.putExtra("moban_type","2");
                startActivityForResult(intent_mould_2, 2);
                break;
            case R.id.safe_site_time://安全技术交底时间设置
                showDatePickerDialog_SafeTechnicalDis();
                break;

            case R.id.dager_notice_moban://危险告知书模板
                // Same launch for section 3, with request code 3.
                Intent intent_dagergnotice_3 = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent_dagergnotice_3.putExtra("id",dager_notice_id);
                intent_dagergnotice_3.putExtra("moban_type","3");
                startActivityForResult(intent_dagergnotice_3, 3);
                break;
            case R.id.danger_notice_time://危险告知书模板时间设置
                showDatePickerDialog_DangerNotice();
                break;
            case R.id.safe_prodect_moban://安全生产目标责任书模板
                // Same launch for section 4, with request code 4.
                Intent intent_safeproduct_4 = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent_safeproduct_4.putExtra("id",safe_prodect_id);
                intent_safeproduct_4.putExtra("moban_type","4");
                startActivityForResult(intent_safeproduct_4, 4);
                break;
            case R.id.safe_prodect_time://安全生产目标责任书时间设置
                showDatePickerDialog_SafeProduct();
                break;
				
            case R.id.safe_commit_moban://安全承诺书模板
                // Request code 5, but moban_type "6", which matches the server code this section
                // is seeded from.
                Intent intent_safecommit_5 = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent_safecommit_5.putExtra("id",safe_commit_id);
                intent_safecommit_5.putExtra("moban_type","6");
                startActivityForResult(intent_safecommit_5, 5);
                break;
            case R.id.safe_commit_time://安全承诺书时间设置
                showDatePickerDialog_SafeCommit();
                break;
            case R.id.safe_create_moban://平安工地创建要求模板
                // Request code 6 with moban_type "7", again matching the server code for this
                // section.
                Intent intent_safecreate_5 = new Intent(this, TemplateSelectionForSignAllActivity.class);
                intent_safecreate_5.putExtra("id",safe_create_id);
                intent_safecreate_5.putExtra("moban_type","7");
                startActivityForResult(intent_safecreate_5, 6);
                break;
            case R.id.safe_create_time://平安工地创建要求时间设置
                showDatePickerDialog_SafeCreate();
                break;

            case R.id.next1://下一步，跳转补签界面
                // 丢弃上次未完成提交时残留的数据
                getFailBeanList.clear();
                // With all six boxes unchecked, only the toast is shown and nothing is launched.
                if(ck_safethreeed.isChecked() == false&&checkbox_safesati.isChecked() == false&&ck_danger_notice.isChecked() == false
                        &&ck_safe_product.isChecked() == false&&ck_safecommit.isChecked() == false&&ck_safe_create.isChecked() == false){
                    Toast.makeText(this,"至少选择一个模板才能进行签字",Toast.LENGTH_LONG).show();
                    break;
                }
                // Section 1 needs a template name. It then sends three entries of types "1", "2"
                // and "3", dated from companytime, xiangmutime and teamtime.
                if(ck_safethreeed.isChecked()){
                    if(safe_three_moban.getText()==null||safe_three_moban.getText().length()==0){
                        Toast.makeText(this,"安全三级教育模板不能为空",Toast.LENGTH_LONG).show();
                        // This break leaves the whole switch, so later sections are not checked
                        // and no screen is launched.
                        break;
                    }
                    archivesSignatureList.clear();
                    GetFailBean.ArchivesSignatureListBean signatureListBean = new GetFailBean.ArchivesSignatureListBean();
                    signatureListBean.setType("1");//第一个子任务（公司三级安全教育公司）
                    signatureListBean.setSignatureDate(companytime.getText().toString());
                    archivesSignatureList.add(signatureListBean);

                    GetFailBean.ArchivesSignatureListBean signatureListBean_1 = new GetFailBean.ArchivesSignatureListBean();
                    signatureListBean_1.setType("2");//第二个子任务（项目组安全教育）
                    signatureListBean_1.setSignatureDate(xiangmutime.getText().toString());
                    archivesSignatureList.add(signatureListBean_1);

                    GetFailBean.ArchivesSignatureListBean signatureListBean_3 = new GetFailBean.ArchivesSignatureListBean();
                    signatureListBean_3.setType("3");//第三个子任务（班组级安全教育）
                    signatureListBean_3.setSignatureDate(teamtime.getText().toString());
                    archivesSignatureList.add(signatureListBean_3);


                    safe_tertiary_education_getFailBean.setArchivesSignatureList(archivesSignatureList);//三级安全教育属性
                    getFailBeanList.add(safe_tertiary_education_getFailBean);//三级安全教育属性添加进集合
                }

                // Section 2 is validated on place and discloser, not on its template label. It
                // sends one entry of type "4".
                if(checkbox_safesati.isChecked()){
                    if(et_site.getText().toString().equals("")){
                        Toast.makeText(this,"交底地点不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    if(ed_person.getText().toString().equals("")){
                        Toast.makeText(this,"交底人不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }

                    archivesSignatureList_safe_site.clear();
                    GetFailBean.ArchivesSignatureListBean signatureListBean = new GetFailBean.ArchivesSignatureListBean();
                    signatureListBean.setType("4");//安全技术交底
                    signatureListBean.setSignatureDate(safe_site_time.getText().toString());
                    archivesSignatureList_safe_site.add(signatureListBean);
                    safe_site_getFailBean.setPlace(et_site.getText().toString());
                    safe_site_getFailBean.setDiscloser(ed_person.getText().toString());
                    safe_site_getFailBean.setArchivesSignatureList(archivesSignatureList_safe_site);
                    getFailBeanList.add(safe_site_getFailBean);
                }
                // Section 3 needs a template name and sends one entry of type "5", dated from
                // danger_notice_time.
                if(ck_danger_notice.isChecked()){
                    if(dager_notice_moban.getText()==null||dager_notice_moban.getText().length()==0){
                        Toast.makeText(this,"危险告知书模板不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    archivesSignatureList_dager_notice.clear();
                    GetFailBean.ArchivesSignatureListBean ackRiskNoticeId = new GetFailBean.ArchivesSignatureListBean();
                    ackRiskNoticeId.setType("5");//危险告知书
                    ackRiskNoticeId.setSignatureDate(danger_notice_time.getText().toString());
                    archivesSignatureList_dager_notice.add(ackRiskNoticeId);
                    dager_notice_getFailBean.setArchivesSignatureList(archivesSignatureList_dager_notice);
                    getFailBeanList.add(dager_notice_getFailBean);
                }

                // Section 4 needs a template name and sends one entry of type "6".
                if(ck_safe_product.isChecked()){
                    if(safe_prodect_moban.getText()==null||safe_prodect_moban.getText().length()==0){
                        Toast.makeText(this,"安全生产目标责任书模板不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    archivesSignatureList_safe_prodect.clear();
                    GetFailBean.ArchivesSignatureListBean ackBusSafetyTaskId = new GetFailBean.ArchivesSignatureListBean();
                    ackBusSafetyTaskId.setType("6");//安全生产目标责任书
                    ackBusSafetyTaskId.setSignatureDate(safe_prodect_time.getText().toString());
                    archivesSignatureList_safe_prodect.add(ackBusSafetyTaskId);
                    safeproduct_getFailBean.setArchivesSignatureList(archivesSignatureList_safe_prodect);
                    getFailBeanList.add(safeproduct_getFailBean);
                }
                // Section 5 needs a template name and sends one entry of type "8". No branch here
                // sends type "7".
                if(ck_safecommit.isChecked()){
                    if(safe_commit_moban.getText()==null||safe_commit_moban.getText().length()==0){
                        Toast.makeText(this,"安全承诺书模板不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    archivesSignatureList_safe_commit.clear();
                    GetFailBean.ArchivesSignatureListBean ackSafeCommitmentLetterId = new GetFailBean.ArchivesSignatureListBean();
                    ackSafeCommitmentLetterId.setType("8");
                    ackSafeCommitmentLetterId.setSignatureDate(safe_commit_time.getText().toString());
                    archivesSignatureList_safe_commit.add(ackSafeCommitmentLetterId);
                    safecommit_getFailBean.setArchivesSignatureList(archivesSignatureList_safe_commit);
                    getFailBeanList.add(safecommit_getFailBean);
                }
                // Section 6 needs a template name and sends one entry of type "9". For example, if
                // only sections 1 and 3 are checked and valid, the list holds two beans with three
                // entries and one entry.
                if(ck_safe_create.isChecked()){
                    if(safe_create_moban.getText()==null||safe_create_moban.getText().length()==0){
                        Toast.makeText(this,"平安工地创建要求模板不能为空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    archivesSignatureList_safe_create.clear();
                    GetFailBean.ArchivesSignatureListBean ackSafeConstructionRequirementsId = new GetFailBean.ArchivesSignatureListBean();
                    ackSafeConstructionRequirementsId.setType("9");
                    ackSafeConstructionRequirementsId.setSignatureDate(safe_create_time.getText().toString());
                    archivesSignatureList_safe_create.add(ackSafeConstructionRequirementsId);
                    safecreate_getFailBean.setArchivesSignatureList(archivesSignatureList_safe_create);
                    getFailBeanList.add(safecreate_getFailBean);
                }
                //跳转到签字界面
                Intent intent1 = new Intent(this,SignatureAllActivity.class);
                // The list goes out as the Serializable extra "getFailBeanList", together with the
                // person id under "IdNum".
                intent1.putExtra("getFailBeanList",(Serializable)getFailBeanList);
                intent1.putExtra("IdNum",orgPersonId);
                startActivity(intent1);
                // Emptied once the signing screen has been started, so the list holds nothing
                // between taps.
                getFailBeanList.clear();
                break;
        }
    }

}
