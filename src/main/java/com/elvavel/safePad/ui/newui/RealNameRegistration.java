/*
 * Collects a person's job-related registration details (person type, department, post, entry time,
 * education, health, team, certification and similar choices) and forwards them to
 * BioinformationCollectActivity. When a personId is passed, the form is first prefilled from a
 * stored record. onCreate reads the intent and fires several lookup requests; their callbacks post
 * messages to mHandler, which appends each response's rows to a matching public list on the UI
 * thread. Tapping a row opens DialogFragmentRealNameBaseInfo over one of those lists with an
 * integer flag, and onChecked uses the same flag to copy the chosen item's name into a TextView
 * and its code into the view's tag. The system code from MyApplication ("hsygs", "ccshs", "jscc")
 * decides which rows exist, how codes map to labels and which date rule applies, and on next
 * checkTextNotNull validates the views in a fixed order, copies texts and tags into personInfoBean
 * and starts the next screen.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ChizhengyaoqiuBean;
import com.elvavel.safePad.bean.DepartmentBean;
import com.elvavel.safePad.bean.DepartmentListResponse;
import com.elvavel.safePad.bean.EducationBean;
import com.elvavel.safePad.bean.EducationListResponse;
import com.elvavel.safePad.bean.GetPersonBasicByIdBean;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.HealthyBean;
import com.elvavel.safePad.bean.HealthyResponse;
import com.elvavel.safePad.bean.JobTitleBean;
import com.elvavel.safePad.bean.JobTitleListResponse;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.PersonTypeBean;
import com.elvavel.safePad.bean.PersonTypeListResponse;
import com.elvavel.safePad.bean.PositionBean;
import com.elvavel.safePad.bean.PositonListResponse;
import com.elvavel.safePad.bean.ShsPostListResponse;
import com.elvavel.safePad.bean.TeamBean;
import com.elvavel.safePad.bean.TeamResponse;
import com.elvavel.safePad.bean.ThreeTypeBean;
import com.elvavel.safePad.bean.WhetherBean;
import com.elvavel.safePad.bean.WorkerLevel;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.fragment.DialogFragmentRealNameBaseInfo;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameter T is used only so the typed bean lists can be handed to showBaseInfoDialog
 * through unchecked List<T> casts; no member stores a value of type T.
 */
public class RealNameRegistration<T> extends BaseRequestActivity implements View.OnClickListener,
        DialogFragmentRealNameBaseInfo.ItemCheckedListener ,TextView.OnEditorActionListener{

    /**
     * Publicly readable static reference to the most recently created instance, assigned in
     * onCreate.
     */
    public static RealNameRegistration instance5;
    private View back;
    private LinearLayout liner_person_type;//人员种类
    private LinearLayout sanleirenyuan;//三类人员
    private LinearLayout chizhengyaoqiu;//持证要求
    private LinearLayout gangwei;//岗位
    private LinearLayout department;//部门
    private LinearLayout liner_enducation;//学历
    private LinearLayout liner_itintime;//进场时间
    private LinearLayout liner_health;//健康情况
    private LinearLayout linear_performance_personnel;//履约人员
    private LinearLayout linear_party_member;//是否为党员
    private LinearLayout linear_jobTitle;//职称
    private TextView tvType;//人员种类
    private TextView tvDepartment;//部门
    private TextView tvPost;//岗位
    private TextView tvTime;//进场时间
    private TextView tvTeam;//班组
    private TextView tvEducation;//学历
    private TextView tv_chizheng;//持证要求
    private TextView tv_three_type_person;//是否三类人员
    private TextView tv_healthy;//健康情况
    private TextView tv_classification;//工人等级评定
    private TextView tv_performance_personnel;//履约人员
    private TextView tv_party_member;//是否为党员
    private TextView tv_jobTitle;//职称
    /**
     * ll_team1, ll_classification and their TextViews are assigned only when the org type or the
     * ISCHECKED setting keeps those rows, so they can be null; setData and checkTextNotNull
     * therefore null-check tvTeam and tv_classification before use.
     */
    private LinearLayout ll_team1;
    private LinearLayout ll_classification;

    private Button last3;
    private Button next3;
    private EditText editBankCard;//银行卡号
    private EditText editHealthy;//健康要求
    private EditText et_contact;//联系方式

    private String type;
    /**
     * Photo path and signature URL are taken from a queried record in the handler's case 102 and
     * forwarded as extras to the next screen; they stay null when no record was loaded.
     */
    private String photoImagePath;
    private String signaturePicUrl;

    private final int GETDEPARTMENT_LIST_CODE = 101;
    /**
     * Message code for the queryPersonInfo response; the handler's case 102 matches this value.
     */
    private final int GET_PERSON_INFO = 102;
    private final int SHS_POSITION_CODE = 103;

    /**
     * Message codes for the health lookup and the ID-number lookup; their values differ from the
     * 101 to 110 codes, so each has its own slot in the handler's switch.
     */
    private static final int GETHEALTHYDATE = 10000001;
    private static final int GETPERSONINFORMATION = 10000002;

    /**
     * ID number from the "idnum" extra; GetPersonInformation sends it as the id query value, and
     * it is forwarded to the next screen as the "idNum" extra.
     */
    private String IdNum;  //身份证号码
    private GetPersonBasicByIdBean getPersonBasicByIdBean;
    /**
     * Last record returned by queryPersonInfo. When it holds data, checkTextNotNull compares the
     * edited entry time against the stored in-time instead of against the current time.
     */
    private GetPersonBasicResponse getPersonBasicResponse;//查询到的人员基础信息

    /**
     * Option lists shown by the picker dialogs. The server-backed ones only grow through addAll in
     * mHandler, and positionList is the only one emptied again, when the post row is tapped under
     * ccshs.
     */
    public List<DepartmentBean> departmentList = new ArrayList<>();
    public List<PositionBean> positionList = new ArrayList<>();
    public List<PersonTypeBean> personTypeList = new ArrayList<>();
    public List<EducationBean> educationList = new ArrayList<>();
    public List<JobTitleBean> jobList = new ArrayList<>();
    /**
     * Fixed 是/否 pair with ids 0 and 1, built in initDate and shared by the performance-personnel
     * picker (flag 17) and the party-member picker (flag 18).
     */
    public List<WhetherBean> whetherList = new ArrayList<>();
    public List<TeamBean> teamList = new ArrayList<>();
    /**
     * threeTypeBeans and chizhengyaoqiuBeans are rebuilt locally by initThreeType,
     * initSysThreeType and initChizheng, or emptied when onChecked forces an answer; an empty list
     * makes that row's picker show 暂无数据 instead of options.
     */
    public List<ThreeTypeBean> threeTypeBeans = new ArrayList<>();
    public List<ChizhengyaoqiuBean> chizhengyaoqiuBeans = new ArrayList<>();
    public List<HealthyBean> healthyBeans = new ArrayList<>();
    /**
     * Fixed A to D worker levels built by initWorkLevel for the picker with flag 9.
     */
    public List<WorkerLevel> workerLevels = new ArrayList<>();
    /**
     * Bean received in the "personbean" extra. Case 102 sets its photo id, checkTextNotNull fills
     * the remaining fields, and the bean is passed on under the same extra name.
     */
    private PersonInfoBean personInfoBean;

    /**
     * The Handler is built with the Looper-less constructor while the activity is created on the
     * UI thread, so every request result is applied to the lists and views on that thread,
     * whatever thread invokes the listener. The callback returns false on every path; with no
     * handleMessage override, that has no further effect.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //人员种类
                case 107:
                    // A null response leaves personTypeList as it was; if the list is still empty
                    // when the row is tapped, the picker shows 暂无数据.
                    if (msg.obj == null) {
                        return false;
                    }
                    PersonTypeListResponse personTypeListResponse = (PersonTypeListResponse) msg.obj;
                    if (personTypeListResponse.getRows() != null) {
                        personTypeList.addAll(personTypeListResponse.getRows());
                    }
                    break;
                //部门
                case 105:
                    if (msg.obj == null) {
                        return false;
                    }
                    DepartmentListResponse departmentListResponse = (DepartmentListResponse) msg.obj;
                    // Rows are appended rather than replacing the list, so the department picker
                    // shows every row received since startup.
                    if (departmentListResponse.getRows() != null) {
                        departmentList.addAll(departmentListResponse.getRows());
                    }
                    break;
                //岗位
                case 106:
                    // The loading dialog is dismissed whether or not a response arrived.
                    dismissDialog();
                    if (msg.obj == null) {
                        return false;
                    }
                    PositonListResponse positonListResponse = (PositonListResponse) msg.obj;
                    if (positonListResponse.getRows() != null) {
                        positionList.addAll(positonListResponse.getRows());
                        // Under ccshs the freshly loaded posts open the post picker (flag 3) at
                        // once; other systems keep them until the user taps the post row.
                        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                            showBaseInfoDialog((List<T>) positionList, 3);
                        }
                    }
                    break;
                //学历
                case 108:
                    if (msg.obj == null) {
                        return false;
                    }
                    EducationListResponse educationListResponse = (EducationListResponse) msg.obj;
                    if (educationListResponse.getRows() != null) {
                        educationList.addAll(educationListResponse.getRows());
                    }
                    break;
                //班组
                case 109:
                    if (msg.obj == null) {
                        return false;
                    }
                    TeamResponse teamListResponse = (TeamResponse) msg.obj;
                    if (teamListResponse.getRows() != null) {
                        teamList.addAll(teamListResponse.getRows());
                    }
                    break;
                //职称
                case 110:
                    if (msg.obj == null) {
                        return false;
                    }
                    JobTitleListResponse jobTitleListResponse = (JobTitleListResponse) msg.obj;
                    if (jobTitleListResponse.getRows() != null) {
                        jobList.addAll(jobTitleListResponse.getRows());
                    }
                    break;
                //健康情况
                case GETHEALTHYDATE:
                    if (msg.obj == null) {
                        return false;
                    }
                    HealthyResponse healthyResponse = (HealthyResponse) msg.obj;
                    if (healthyResponse.getRows() != null) {
                        healthyBeans.addAll(healthyResponse.getRows());
                    }
                    break;
                //回填数据
                case 102:
                    if (msg.obj == null) {
                        // Only this case and the post-by-type case tell the user about a failed
                        // request; the other lookups fail silently.
                        Toast.makeText(RealNameRegistration.this, "网络连接失败或超时,请检查您的网络或稍后重试！", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // The response is stored before its code is checked, so checkTextNotNull
                        // later sees it even when the code is not 200. Only a 200 response with
                        // data prefills the form through setData.
                        getPersonBasicResponse = (GetPersonBasicResponse) msg.obj;
                        if (getPersonBasicResponse != null && getPersonBasicResponse.getCode().equals("200")) {
                            if (getPersonBasicResponse.getData() != null) {
                                setData(getPersonBasicResponse.getData().getOrgPersonBean());
                            }
                        }
                        // Without data there is no photo or signature to take, so the case stops
                        // here.
                        if (getPersonBasicResponse.getData() == null) {
                            break;
                        }
                        // The photo path is kept for the next screen, and the photo id goes
                        // straight into personInfoBean.
                        if (getPersonBasicResponse.getData().getPhotoImage() != null) {
                            photoImagePath = getPersonBasicResponse.getData().getPhotoImage().getFilePath();
                            personInfoBean.setPhotoId(getPersonBasicResponse.getData().getPhotoImage().getId());
                        }
                        // The signature URL is replaced only when the record carries one.
                        if(getPersonBasicResponse.getData().getOrgPersonBean().getSignaturePicUrl()!=null){
                            signaturePicUrl = getPersonBasicResponse.getData().getOrgPersonBean().getSignaturePicUrl();
                        }
                    }

                    break;
                case SHS_POSITION_CODE:  //按人员种类获取岗位
                    dismissDialog();
                    if (msg.obj == null) {
                        Toast.makeText(RealNameRegistration.this, "网络连接失败或超时,请检查您的网络或稍后重试！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    ShsPostListResponse response = (ShsPostListResponse) msg.obj;
                    // Only a 200 code with data fills positionList, which onClick emptied just
                    // before the request, and then opens the post picker. A null data list shows
                    // 暂无数据, and any other code shows the server's message.
                    if (response.getCode().equals("200")) {
                        if (response.getData() != null) {
                            positionList.addAll(response.getData());
                            showBaseInfoDialog((List<T>) positionList, 3);
                        } else {
                            ToastUtil.showToast(RealNameRegistration.this, "暂无数据");
                        }

                    } else {
                        ToastUtil.showToast(RealNameRegistration.this, response.getMessage());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private String personId;

    /**
     * initDate runs before initView, but its requests cannot touch views too early: results arrive
     * as mHandler messages, and those are handled only after onCreate returns on the same thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_registration);
        instance5 = this;

        initDate();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message for this handler, so responses already queued when the
        // activity is destroyed are not applied to it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        // Configuration-dependent rows are either made visible and wired, or removed from the
        // GridLayout; a removed row's fields are never assigned and stay null.
        GridLayout rootLayout = (GridLayout)findViewById(R.id.rootLayout);
        // Org type "3" keeps the team row, whose picker uses flag 5.
        if (MyApplication.getOrgtype() != null && MyApplication.getOrgtype().equals("3") ) {
            findViewById(R.id.ll_team1).setVisibility(View.VISIBLE);
            ll_team1 = (LinearLayout) findViewById(R.id.ll_team1);
            ll_team1.setOnClickListener(this);
            tvTeam = (TextView) findViewById(R.id.tv_team);
        } else {
            rootLayout.removeView(findViewById(R.id.ll_team1));
        }
        // ISCHECKED "1" keeps the worker-level row, whose picker uses flag 9.
        if (MyApplication.getISCHECKED() != null && MyApplication.getISCHECKED().equals("1")) {
            findViewById(R.id.ll_classification).setVisibility(View.VISIBLE);

            ll_classification = (LinearLayout) findViewById(R.id.ll_classification);
            ll_classification.setOnClickListener(this);

            tv_classification = (TextView) findViewById(R.id.classification_tv);
        } else {
            rootLayout.removeView(findViewById(R.id.ll_classification));
        }


        linear_party_member = (LinearLayout) findViewById(R.id.linear_party_member);
        linear_party_member.setOnClickListener(this);
        tv_party_member = (TextView) findViewById(R.id.party_member);

        back = (View) findViewById(R.id.back);
        back.setOnClickListener(this);
        last3 = (Button) findViewById(R.id.last3);
        last3.setOnClickListener(this);
        next3 = (Button) findViewById(R.id.next3);
        next3.setOnClickListener(this);


        et_contact = (EditText) findViewById(R.id.et_contact);//联系方式
        liner_person_type = (LinearLayout) findViewById(R.id.liner_person_type);
        liner_person_type.setOnClickListener(this);


        sanleirenyuan = (LinearLayout) findViewById(R.id.sanleirenyuan);
        sanleirenyuan.setOnClickListener(this);
        chizhengyaoqiu = (LinearLayout) findViewById(R.id.chizhengyaoqiu);
        chizhengyaoqiu.setOnClickListener(this);
        gangwei = (LinearLayout) findViewById(R.id.gangwei);
        gangwei.setOnClickListener(this);
        department = (LinearLayout) findViewById(R.id.department);
        department.setOnClickListener(this);
        liner_itintime = (LinearLayout) findViewById(R.id.liner_itintime);
        liner_itintime.setOnClickListener(this);
        liner_enducation = (LinearLayout) findViewById(R.id.liner_enducation);
        liner_enducation.setOnClickListener(this);
        // The health row is always looked up but only gets a click listener outside hsygs, where
        // health is picked from a list instead of typed.
        liner_health = (LinearLayout) findViewById(R.id.liner_health);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPost = (TextView) findViewById(R.id.tv_post1);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tv_three_type_person = (TextView) findViewById(R.id.tv_three_type_person);
        tv_chizheng = (TextView) findViewById(R.id.tv_chizheng);
        tvEducation = (TextView) findViewById(R.id.tv_education);

        tv_healthy = (TextView) findViewById(R.id.tv_healthy);
        editHealthy = (EditText) findViewById(R.id.edit_healthy);


        //hsygs 系统的特殊配置
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            // hsygs swaps the health picker for the free-text editHealthy, stars the contact
            // field, and wires the job-title and performance-personnel rows. Other systems remove
            // those two rows, leaving tv_jobTitle and tv_performance_personnel null, which is why
            // every later use of them sits behind an hsygs check.
            linear_performance_personnel = (LinearLayout) findViewById(R.id.linear_performance_personnel);
            linear_performance_personnel.setOnClickListener(this);
            ((ImageView)findViewById(R.id.image_phone)).setImageResource(R.drawable.icon_star);// 联系方式前面带上星号
            linear_jobTitle = (LinearLayout) findViewById(R.id.linear_jobTitle);
            linear_jobTitle.setOnClickListener(this);

            tv_jobTitle = (TextView) findViewById(R.id.jobTitle);
            tv_performance_personnel = (TextView) findViewById(R.id.performance_personnel);

            tv_healthy.setVisibility(View.GONE);
            editHealthy.setVisibility(View.VISIBLE);
        } else {
            liner_health.setOnClickListener(this);

            tv_healthy.setVisibility(View.VISIBLE);
            editHealthy.setVisibility(View.GONE);

            rootLayout.removeView(findViewById(R.id.linear_performance_personnel));
            rootLayout.removeView(findViewById(R.id.linear_jobTitle));
        }
        editBankCard = (EditText) findViewById(R.id.edit_bankCard);//银行卡号

    }

    /**
     * 获取人员基础信息
     */

    private void initPeopleData(final int pType) {
        // pType 0 requests the 人员种类 category from GET_BASEINFO_URL, and pType 1 requests 人员分类 from
        // GET_BASEINFO_URL_CCSHS. The category name is UTF-8 percent-encoded and appended directly
        // to the URL, and either response reaches personTypeList as message 107.
        HttpThread httpThread=null;
        try {
            String urlPath = (pType == 0 ? Config.GET_BASEINFO_URL : Config.GET_BASEINFO_URL_CCSHS);
            String type = pType == 1 ? "人员分类" : "人员种类";
            // UTF-8 is a charset every Java platform must support, so the
            // UnsupportedEncodingException branch is not expected to run.
            type = URLEncoder.encode(type, "UTF-8");// 对参数编码
            httpThread = new HttpThread(urlPath + type, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 107;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    // Not-logged-in responses go to the activity's own onNotLogin instead of the
                    // handler; every request below delegates the same way.
                    RealNameRegistration.this.onNotLogin(response);
                }
            }, PersonTypeListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 获取学历
     */
    private void initEducationData() {
        // Same lookup endpoint as person types, with 学历 as the category; the rows reach
        // educationList through message 108.
        HttpThread httpThread=null;
        try {
            httpThread = new HttpThread(Config.GET_BASEINFO_URL + URLEncoder.encode("学历", "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 108;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    RealNameRegistration.this.onNotLogin(response);
                }
            }, EducationListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Loads job titles (category 职称分类) for the hsygs picker with flag 16; the response arrives as
     * message 110 into jobList.
     */
    private void initJobTitle() {
        HttpThread httpThread=null;
        try {
            httpThread = new HttpThread(Config.GET_BASEINFO_URL + URLEncoder.encode("职称分类", "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 110;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    RealNameRegistration.this.onNotLogin(response);
                }
            }, JobTitleListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 获取健康情况
     */
    private void initHealthtData() {
        // Loads health options for the non-hsygs picker with flag 7; the response arrives as
        // GETHEALTHYDATE into healthyBeans.
        HttpThread httpThread=null;
        try {
            httpThread = new HttpThread(Config.GET_BASEINFO_URL + URLEncoder.encode("健康情况", "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GETHEALTHYDATE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    RealNameRegistration.this.onNotLogin(response);
                }
            }, HealthyResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 获取班组
     */
    private void initTeamData() {
        // The body holds page and size, both 0, plus an inner mapParams with the current orgId;
        // the team rows come back as message 109.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        params.put("page", 0);
        params.put("size", 0);
        params.put("mapParams", mapParams);
        HttpThread httpThread = new HttpThread(Config.GET_TEAM_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 109;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistration.this.onNotLogin(response);
            }
        }, params, TeamResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 获取班组和施工队
     */
    private void initConstructionTeamData() {
        // Rows from CONSTRUCTION_TEAMS_URL are parsed as DepartmentListResponse and fill
        // departmentList through message 105, so they are what the department picker offers.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        params.put("mapParams", mapParams);
        HttpThread httpThread = new HttpThread(Config.CONSTRUCTION_TEAMS_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 105;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistration.this.onNotLogin(response);
            }
        }, params, DepartmentListResponse.class);

        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 岗位数据
     */
    private void initPositionData() {
        // Called at startup only for systems other than ccshs, so the org's full post list is
        // ready before the post row is tapped; the response arrives as message 106.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        params.put("mapParams", mapParams);
        HttpThread httpThread = new HttpThread(Config.GET_POSITION_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 106;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistration.this.onNotLogin(response);
            }
        }, params, PositonListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 根据人员种类获取岗位数据
     */
    private void initShsPositionData(String type) {
        // Shows a loading dialog that the SHS_POSITION_CODE case dismisses. The type argument is
        // appended as the personType query value exactly as given.
        createLoadingDialog(this);
        showDialog("加载中...");
        new RequestData(Config.GET_POSITION_URL_CCSHS + "?personType=" + type, ShsPostListResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SHS_POSITION_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistration.this.onNotLogin(response);
            }
        }).sendGet();
    }

    /**
     * Sends IdNum as the id query value and posts the response under the GETPERSONINFORMATION
     * code.
     */
    public void GetPersonInformation() {
        new RequestData(Config.GET_PERSON_INFORMATION + "?id=" + IdNum, GetPersonBasicResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistration.this.onNotLogin(response);
            }
        }).sendGet();
    }

    //根据人员id查询人员已经存储的信息
    public void queryPersonInfo(String id) {
        // Does nothing when the query URL is unset; otherwise the response is handled by case 102,
        // which prefills the form.
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            new RequestData(Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + id, GetPersonBasicResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GET_PERSON_INFO;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    RealNameRegistration.this.onNotLogin(response);
                }
            }).sendGet();
        }
    }

    /**
     * Copies a stored record into the views and maps codes to labels. Tags keep the raw codes, so
     * checkTextNotNull can send them back unchanged when the user picks nothing new.
     */
    private void setData(GetPersonBasicByIdBean.OrgPersonBeanBean orgPersonBeanBean) {
        String cellphone = orgPersonBeanBean.getCellphone();
        et_contact.setText(cellphone);
        if (tv_classification != null) {
            // tv_classification is filled from getCategoryStatus, the same field that drives the
            // three-type answer further down.
            tv_classification.setText(orgPersonBeanBean.getCategoryStatus());
        }
        tvEducation.setText(orgPersonBeanBean.getDegreeName());
        tvEducation.setTag(orgPersonBeanBean.getDegree());
        // hsygs keeps health as free text. Other systems store a code: 1, 2 and 3 become 健康, 一般
        // and 较差, and any other value leaves the text as it was.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            editHealthy.setText((orgPersonBeanBean.getHealth() != null ? orgPersonBeanBean.getHealth() : ""));
        } else {
            if ("1".equals(orgPersonBeanBean.getHealthStatus())) {
                tv_healthy.setText("健康");
            } else if ("2".equals(orgPersonBeanBean.getHealthStatus())) {
                tv_healthy.setText("一般");
            } else if ("3".equals(orgPersonBeanBean.getHealthStatus())) {
                tv_healthy.setText("较差");
            }
        }
        if (tvTeam != null) {
            tvTeam.setText(orgPersonBeanBean.getTeamName());
            tvTeam.setTag(orgPersonBeanBean.getTeam());
        }

        // Category status "1" shows 是 and any other non-null value shows 否. Under ccshs with type
        // "3", this text is then replaced by the stored level.
        if (orgPersonBeanBean.getCategoryStatus() != null) {
            if (orgPersonBeanBean.getCategoryStatus().equals("1")) {
                tv_three_type_person.setText("是");
            } else {
                tv_three_type_person.setText("否");
            }
        }
        if (orgPersonBeanBean.getType() != null) {
            // The raw type code becomes tvType's tag, which checkTextNotNull copies back into
            // personInfoBean. The label sets differ: ccshs calls code 2 特殊工种 and code 3
            // 安全管理人员(ABC), while other systems use 特种作业人员 and 安全管理人员.
            String type = orgPersonBeanBean.getType();
            tvType.setTag(type);
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                // Under ccshs only code 3 keeps three-type options, switched to A/B/C by
                // initSysThreeType; every other known code empties the list, so the three-type
                // picker shows nothing.
                if (type.equals("1")) {
                    tvType.setText("作业人员");
                    threeTypeBeans.clear();
                } else if (type.equals("2")) {
                    tvType.setText("特殊工种");
                    threeTypeBeans.clear();
                } else if (type.equals("3")) {
                    tvType.setText("安全管理人员(ABC)");
                    initSysThreeType();
                    if (orgPersonBeanBean.getCategoryStatusLevel() != null) {
                        tv_three_type_person.setText(orgPersonBeanBean.getCategoryStatusLevel());
                    }
                } else if (type.equals("4")) {
                    tvType.setText("机驾人员");
                    threeTypeBeans.clear();
                } else if (type.equals("5")) {
                    tvType.setText("管理人员");
                    threeTypeBeans.clear();
                }
            } else {
                if (type.equals("1")) {
                    tvType.setText("作业人员");
                } else if (type.equals("2")) {
                    tvType.setText("特种作业人员");
                } else if (type.equals("3")) {
                    tvType.setText("安全管理人员");
                } else if (type.equals("4")) {
                    tvType.setText("机驾人员");
                } else if (type.equals("5")) {
                    tvType.setText("管理人员");
                }
            }

        }
        if (orgPersonBeanBean.getPartyMember() != null) {
            // Party member "1" shows 是 and any other non-null value shows 否; checkTextNotNull
            // turns 是 back into "1".
            if (orgPersonBeanBean.getPartyMember().equals("1")) {
                tv_party_member.setText("是");
            } else {
                tv_party_member.setText("否");
            }

        }
        if (orgPersonBeanBean.getBankCardNum() != null) {
            editBankCard.setText(orgPersonBeanBean.getBankCardNum());
        }


        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            // Job title codes 1 to 5 map to the five engineer grades, and an unknown code leaves
            // the text unchanged.
            if (tv_jobTitle != null) {
                if (orgPersonBeanBean.getProfessionalTitle() != null) {
                    String jobTitle = orgPersonBeanBean.getProfessionalTitle();
                    switch (jobTitle) {
                        case "1":
                            tv_jobTitle.setText("技术员");
                            break;
                        case "2":
                            tv_jobTitle.setText("助理工程师");
                            break;
                        case "3":
                            tv_jobTitle.setText("工程师");
                            break;
                        case "4":
                            tv_jobTitle.setText("高级工程师");
                            break;
                        case "5":
                            tv_jobTitle.setText("正高级工程师");
                            break;
                    }
                }
            }

            // Performance person "1" shows 是 and anything else non-null shows 否, mirroring the
            // honour value checkTextNotNull writes.
            if (orgPersonBeanBean.getPerformancePerson() != null) {
                if (orgPersonBeanBean.getPerformancePerson().equals("1")) {
                    tv_performance_personnel.setText("是");
                } else {
                    tv_performance_personnel.setText("否");
                }
            }
        }

        //岗位和部门
        if (orgPersonBeanBean.getPostName() != null) {
            // Post and department are written only when a name exists, with their codes as tags
            // for checkTextNotNull.
            tvPost.setTag(orgPersonBeanBean.getPostCode());
            tvPost.setText(orgPersonBeanBean.getPostName() + "");
        }
        if (orgPersonBeanBean.getDepartmentName() != null) {
            tvDepartment.setTag(orgPersonBeanBean.getDepartmentCode());
            tvDepartment.setText(orgPersonBeanBean.getDepartmentName() + "");
        }
        if (orgPersonBeanBean.getCertifiedStatus() != null) {
            // Certified status "1" shows 是 and any other non-null value shows 否, the reverse of
            // the 1/2 mapping in checkTextNotNull.
            if (orgPersonBeanBean.getCertifiedStatus().equals("1")) {
                tv_chizheng.setText("是");
            } else {
                tv_chizheng.setText("否");
            }
        }
        // The stored in-time is parsed as a long and formatted by DateUtil; checkTextNotNull later
        // compares the edited value against this same stored in-time.
        tvTime.setText(DateUtil.formatDate(Long.valueOf(orgPersonBeanBean.getInTime())));


    }


    private void initDate() {
        // Reads the intent extras, starts the record query when a non-empty personId is given,
        // builds the fixed local lists and fires the lookup requests, whose responses fill the
        // lists asynchronously.
        type = getIntent().getStringExtra("type");
        IdNum = getIntent().getStringExtra("idnum");
        personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");

        // A missing or empty personId means no record is queried, so getPersonBasicResponse stays
        // null and the new-person date rule applies.
        if (getIntent().getStringExtra("personId") != null) {
            personId = getIntent().getStringExtra("personId");
            if (!personId.isEmpty()) {
                queryPersonInfo(personId);
            }
        }
        WhetherBean whetherBean = new WhetherBean();
        whetherBean.setName("是");
        whetherBean.setId(0);
        whetherList.add(whetherBean);
        WhetherBean whetherBean2 = new WhetherBean();
        whetherBean2.setName("否");
        whetherBean2.setId(1);
        whetherList.add(whetherBean2);
        initWorkLevel();
        // ccshs loads person categories from its own endpoint and fetches posts only after a type
        // is chosen; other systems load person types and all posts right away.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
            initPeopleData(1);
        } else {
            initPeopleData(0);
            initPositionData();

        }
        initEducationData();
        initTeamData();
        initConstructionTeamData();
        initHealthtData();
        initJobTitle();
        // Both the three-type and certification pickers start with the 是/否 pair until a person
        // type changes them.
        initThreeType();
        initChizheng();
    }

    /**
     * Clearing first keeps the list at exactly four entries, A to D, however often it runs.
     */
    private void initWorkLevel() {
        workerLevels.clear();
        WorkerLevel workerLevelA = new WorkerLevel();
        workerLevelA.setName("A");
        workerLevels.add(workerLevelA);
        WorkerLevel workerLevelB = new WorkerLevel();
        workerLevelB.setName("B");
        workerLevels.add(workerLevelB);
        WorkerLevel workerLevelC = new WorkerLevel();
        workerLevelC.setName("C");
        workerLevels.add(workerLevelC);
        WorkerLevel workerLevelD = new WorkerLevel();
        workerLevelD.setName("D");
        workerLevels.add(workerLevelD);
    }

    //对必须要填写的选项做判断
    private void checkTextNotNull() {
        // The checks run in this order and stop at the first empty field with a toast, so one tap
        // shows one message. Nothing is written to personInfoBean until every check has passed.
        if (TextUtils.isEmpty(tvDepartment.getText())) {
            ToastUtil.showToast(this, "请输入部门！");
            return;
        }
        if (TextUtils.isEmpty(tvPost.getText())) {
            ToastUtil.showToast(this, "请输入岗位！");
            return;
        }
        if (TextUtils.isEmpty(tvType.getText())) {
            ToastUtil.showToast(this, "请输入人员种类！");
            return;
        }
        if (TextUtils.isEmpty(tvTime.getText())) {
            ToastUtil.showToast(this, "请输入入场时间！");
            return;
        }
        if (TextUtils.isEmpty(tv_chizheng.getText())) {
            ToastUtil.showToast(this, "请输入持证要求！");
            return;
        }

        // hsygs requires typed health, a contact number of exactly 11 characters and a
        // performance-personnel answer; other systems only need a picked health value. For
        // example, a 10-digit number stops here with the format toast.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            if (TextUtils.isEmpty(editHealthy.getText())) {
                ToastUtil.showToast(this, "请输入健康要求！");
                return;
            } else {
                if (TextUtils.isEmpty(et_contact.getText().toString())) {
                    ToastUtil.showToast(this, "请输入联系方式！");
                    return;
                }else if(et_contact.getText().toString().length()!=11){
                    ToastUtil.showToast(this, "手机号码格式不正确！");
                    return;
        }
            }

            if (TextUtils.isEmpty(tv_performance_personnel.getText())) {
                ToastUtil.showToast(this, "请选择是否为履约人员！");
                return;
            }
        } else {
            if (TextUtils.isEmpty(tv_healthy.getText())) {
                ToastUtil.showToast(this, "请输入健康要求！");
                return;
            }
        }
        if (TextUtils.isEmpty(tv_three_type_person.getText())) {
            ToastUtil.showToast(this, "请输入三类人员要求！");
            return;
        }

        // With a loaded record, the new entry time is compared with the stored in-time, and a
        // result of 1 rejects it. For a new person, jscc uses compDateSh and other systems
        // compDate, each rejecting on 1. A ParseException is only printed, and the save continues.
        try {
            if (getPersonBasicResponse != null && getPersonBasicResponse.getData() != null) {
                long ltime = DateUtil.compareEnterDateJscc(tvTime.getText().toString(), DateUtil.formatDate(Long.valueOf(getPersonBasicResponse.getData().getOrgPersonBean().getInTime())));
                if (ltime == 1) {
                    ToastUtil.showToast(this, "当前人员进场日期修改不能超出人员登记时间！");
                    return;
                }
            } else {
                if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("jscc")) {
                    long ltime = DateUtil.compDateSh(tvTime.getText().toString());
                    if (ltime == 1) {
                        ToastUtil.showToast(this, "进场日期不能超过此时！");
                        return;
                    }
                } else {
                    long ltime = DateUtil.compDate(tvTime.getText().toString());
                    if (ltime == 1) {
                        ToastUtil.showToast(this, "进场日期不能超过当天！");
                        return;
                    }

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // tvType's tag holds the type code, set either by onChecked from personTypeList or by
        // setData from the record.
        personInfoBean.setType(tvType.getTag().toString());
        String tv_three_type = tv_three_type_person.getText().toString();
        // Under ccshs, an A, B or C answer means category status 1 plus that level; otherwise 是
        // gives 1 and any other text gives 2. For example, ccshs with B gives status 1 and level
        // B, while another system with 否 gives 2.
        if (tv_three_type != null) {
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs") && !tv_three_type.equals("是") && !tv_three_type.equals("否")) {
                personInfoBean.setCategoryStatus("1");
                personInfoBean.setCategoryStatusLevel(tv_three_type);
            } else {
                if (tv_three_type.equals("是")) {
                    personInfoBean.setCategoryStatus("1");
                } else {
                    personInfoBean.setCategoryStatus("2");
                }
            }


        }
        // 是 gives certified status 1 and any other text, including an empty one, gives 2.
        String chizheng = tv_chizheng.getText().toString();
        if (chizheng != null) {
            if (chizheng.equals("是")) {
                personInfoBean.setCertifiedStatus("1");
            } else {
                personInfoBean.setCertifiedStatus("2");
            }
        }
        // Post and department codes come from the tags set by the picker or by setData.
        personInfoBean.setPostCode(tvPost.getTag().toString());
        personInfoBean.setDepartmentCode(tvDepartment.getTag().toString());
        personInfoBean.setInTime(tvTime.getText().toString());
        if (tvEducation.getText() != null) {
            personInfoBean.setDegree(tvEducation.getTag() + "");
        }
        if (et_contact.getText() != null) {
            personInfoBean.setCellphone(et_contact.getText() + "");
        }
        // The team is sent only when the team row exists and a team was picked or loaded.
        if (tvTeam != null && tvTeam.getTag() != null) {
            personInfoBean.setTeam(tvTeam.getTag() + "");
        }
        if (tv_classification != null) {
            String classification = tv_classification.getText().toString();
            if (classification != null) {
                personInfoBean.setWorkerLevel(classification);
            }
        }
        // 是 gives member 1 and any other text, including an empty one, gives 0.
        String partyMember = tv_party_member.getText().toString();
        personInfoBean.setMember(partyMember.equals("是") ?"1":"0");
        personInfoBean.setBankCardNum(editBankCard.getText().toString().trim());


        // Under hsygs the job-title value is found by matching the shown name in jobList; a later
        // duplicate name overrides an earlier one, and no match leaves the job title unset.
        // Performance personnel 是 gives honour 1 and anything else 0, and health is the typed
        // text. Other systems map 健康, 一般 and 较差 back to 1, 2 and 3, the reverse of setData.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            String isPerformancePerson = tv_performance_personnel.getText().toString();
            String jobTitleString = tv_jobTitle.getText().toString();
            if (jobList.size() > 0 && !jobTitleString.equals("")) {
                for (JobTitleBean jobTitleBean : jobList) {
                    if (jobTitleBean.getName().equals(jobTitleString)) {
                        personInfoBean.setJobTitle(jobTitleBean.getValue());
                    }
                }
            }
            personInfoBean.setHonour(isPerformancePerson.equals("是") ? "1" : "0");//是否为履约人员
            personInfoBean.setHealth(editHealthy.getText().toString());//健康要求
        } else {
            String healthy = tv_healthy.getText().toString();
            if (healthy.equals("健康")) {
                personInfoBean.setHealthStatus("1");
            } else if (healthy.equals("一般")) {
                personInfoBean.setHealthStatus("2");
            } else if (healthy.equals("较差")) {
                personInfoBean.setHealthStatus("3");
            }
        }

        //跳转到下一页
        Intent intent = new Intent(RealNameRegistration.this, BioinformationCollectActivity.class);
        // Passes the ID number, the filled bean, the photo path and signature URL from a loaded
        // record, personId, and two extras carried over from this activity's own intent.
        intent.putExtra("idNum", IdNum);
        intent.putExtra("personbean", personInfoBean);
        intent.putExtra("isRealName", getIntent().getStringExtra("isRealName"));
        intent.putExtra("photoImagePath", photoImagePath);
        intent.putExtra("signPath", signaturePicUrl);
        intent.putExtra("personId", personId);
        intent.putExtra("idCardImgType", getIntent().getStringExtra("idCardImgType"));
        startActivity(intent);//跳转
    }

    @Override
    public void onClick(View v) {
        // Each picker row passes a flag that onChecked uses to index the same list again; back and
        // previous step both return through the default back handling.
        switch (v.getId()) {
            default:
                break;
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.last3://上一步
                super.onBackPressed();
                break;
            case R.id.next3:  //下一步操作
                checkTextNotNull();
                break;
            case R.id.liner_person_type:
                showBaseInfoDialog((List<T>) personTypeList, 1);
                break;

            case R.id.department:
                showBaseInfoDialog((List<T>) departmentList, 2);
                break;
            case R.id.gangwei:
                // ccshs loads posts per chosen person type. The list is emptied first so repeated
                // taps do not stack old rows, and without a type the user is asked to choose one.
                // The type's display text, not its code, is the request value.
                if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                    positionList.clear();
                    if (tvType.getText().toString().isEmpty()) {
                        ToastUtil.showToast(RealNameRegistration.this, "请选择人员分类");
                    } else {
                        initShsPositionData(tvType.getText().toString());
                    }
                } else {
                    showBaseInfoDialog((List<T>) positionList, 3);
                }

                break;
            case R.id.liner_enducation:
                showBaseInfoDialog((List<T>) educationList, 4);
                break;
            case R.id.ll_team1:
                showBaseInfoDialog((List<T>) teamList, 5);
                break;
            case R.id.sanleirenyuan:
                showBaseInfoDialog((List<T>) threeTypeBeans, 6);
                break;
            case R.id.liner_health:
                showBaseInfoDialog((List<T>) healthyBeans, 7);
                break;
            case R.id.chizhengyaoqiu:
                showBaseInfoDialog((List<T>) chizhengyaoqiuBeans, 8);
                break;
            case R.id.ll_classification://工人等级
                showBaseInfoDialog((List<T>) workerLevels, 9);
                break;

            case R.id.linear_jobTitle://职称
                showBaseInfoDialog((List<T>) jobList, 16);
                break;
            case R.id.liner_itintime:
                showDatePickerDialog();
                break;
            case R.id.linear_performance_personnel:
                showBaseInfoDialog((List<T>) whetherList, 17);
                break;
            case R.id.linear_party_member://是否为党员
                showBaseInfoDialog((List<T>) whetherList, 18);
                break;
        }
    }

    //初始化弹出框列表
    private void showBaseInfoDialog(List<T> datas, int flag) {
        // An empty list shows 暂无数据 instead of opening the dialog. Otherwise a new dialog gets this
        // activity as its listener along with the list and flag, and onChecked receives the chosen
        // position together with that flag.
        Log.d("showBaseInfoDialog", "showBaseInfoDialog:datas 大小：" + datas.size() + "flag:" + flag);
        if (datas == null || datas.size() <= 0) {
            ToastUtil.showToast(this, "暂无数据");
            return;
        }
        DialogFragmentRealNameBaseInfo fragmentRealNameBaseInfo = new DialogFragmentRealNameBaseInfo();
        fragmentRealNameBaseInfo.setItemCheckedListener(this);
        fragmentRealNameBaseInfo.setDatas(datas, flag);
        fragmentRealNameBaseInfo.show(getFragmentManager(), "base_info_dialog");
    }

    //日历
    private void showDatePickerDialog() {
        // The start date is the current entry time parsed as yyyy-MM-dd HH:mm, or now when the
        // field is empty; text that does not parse leaves the picker's default start. Confirming
        // writes the date back in the same pattern, so the next open can parse it again.
        DatePickDialog datePickDialog = new DatePickDialog(this);
        //设置年份范围
        datePickDialog.setYearLimt(5);
        try {
            if (tvTime.getText() == null || tvTime.getText().toString().isEmpty()) {
                datePickDialog.setStartDate(new Date());
            } else {
                datePickDialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tvTime.getText().toString()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设置标题
        datePickDialog.setTitle("选择时间");
        //设置类型
        datePickDialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        datePickDialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        datePickDialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        datePickDialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                //使用SimpleDateFormat对时间格式进行转换
                String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                tvTime.setText(date_time);
            }
        });
        datePickDialog.show();
    }

    //在这里回调并且显示选择后的结果
    @Override
    public void onChecked(int position, int flag) {
        // position indexes the list that showBaseInfoDialog received for the same flag, so each
        // branch must read that same list. The text gets the display name and the tag gets the
        // code that checkTextNotNull sends.
        Log.d("sglei-baseinfo", "position = " + position);
        if (flag == 2) {//部门
            tvDepartment.setText(departmentList.get(position).getName());
            tvDepartment.setTag(departmentList.get(position).getCode());
        } else if (flag == 1) {
            tvType.setText(personTypeList.get(position).getName());
            tvType.setTag(personTypeList.get(position).getValue());

            //判断岗位是否需要进行筛选查询
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                // Under ccshs, choosing a type clears the post, since posts are loaded per type.
                // Code 2 forces three-type 否 and certification 是 and empties both option lists.
                // Codes 1 and 4 force 否 and offer 是/否 for certification. Code 5 clears the
                // three-type text and offers 是/否 for both. Any other code, such as 3, offers A/B/C
                // and forces certification 是.
                tvPost.setText("");
                String code = personTypeList.get(position).getValue();
                if (code.equals("2")) {
                    tv_three_type_person.setText("否");
                    threeTypeBeans.clear();
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");
                } else if (!code.equals("1") && !code.equals("4")) {
                    if (code.equals("5")) {
                        tv_three_type_person.setText("");
                        initThreeType();
                        initChizheng();
                    } else {
                        tv_three_type_person.setText("");
                        initSysThreeType();
                        chizhengyaoqiuBeans.clear();
                        tv_chizheng.setText("是");
                    }
                } else {
                    tv_three_type_person.setText("否");
                    threeTypeBeans.clear();
                    initChizheng();
                }
            } else {
                // On other systems, codes 3 and 5 offer the 是/否 three-type list without changing
                // its current text, and any other code forces 否. Certification is forced to 是 for
                // codes 2 and 4, and for code 3 when the three-type text already reads 是;
                // otherwise the 是/否 list is restored. For example, picking code 3 after an earlier
                // 是 answer forces certification 是.
                if (personTypeList.get(position).getValue().equals("5") || personTypeList.get(position).getValue().equals("3")) {
                    initThreeType();
                } else {
                    tv_three_type_person.setText("否");
                    threeTypeBeans.clear();
                }

                if (personTypeList.get(position).getValue().equals("2") || personTypeList.get(position).getValue().equals("4")) {
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");
                } else if (personTypeList.get(position).getValue().equals("3") && tv_three_type_person.getText().toString().equals("是")) {
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");
                } else {
                    initChizheng();
                }
            }

        } else if (flag == 4) {//学历
            tvEducation.setText(educationList.get(position).getName());
            tvEducation.setTag(educationList.get(position).getValue());
        } else if (flag == 3) {//岗位信息显示
            tvPost.setText(positionList.get(position).getName());
            tvPost.setTag(positionList.get(position).getCode());
        } else if (flag == 5) {//班组信息显示
            tvTeam.setText(teamList.get(position).getWorkTeamName());
            tvTeam.setTag(teamList.get(position).getId());
        } else if (flag == 6) {//三类人员
            // The name serves as both text and tag. Outside ccshs, answering 是 while the type text
            // is 安全管理人员 forces certification 是; any other answer restores the 是/否 certification
            // list.
            tv_three_type_person.setText(threeTypeBeans.get(position).getName());
            tv_three_type_person.setTag(threeTypeBeans.get(position).getName());
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
            } else {
                if (tvType.getText().equals("安全管理人员") && tv_three_type_person.getText().toString().equals("是")) {
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");
                } else {
                    initChizheng();
                }
            }
        } else if (flag == 7) {//健康状况
            tv_healthy.setText(healthyBeans.get(position).getName());
            // The tag holds the bean's type, while checkTextNotNull maps the displayed text back
            // to a health code.
            tv_healthy.setTag(healthyBeans.get(position).getType());
        } else if (flag == 8) {//持证要求
            tv_chizheng.setText(chizhengyaoqiuBeans.get(position).getName());
            tv_chizheng.setTag(chizhengyaoqiuBeans.get(position).getName());
        } else if (flag == 9) {//工人等级
            tv_classification.setText(workerLevels.get(position).getName());
        } else if (flag == 16) {
            tv_jobTitle.setText(jobList.get(position).getName());// 设置职称
            tv_jobTitle.setTag(jobList.get(position).getValue());
        } else if (flag == 17) {  //是否为履约人员
            // The tags hold whetherList ids, 0 for 是 and 1 for 否, while checkTextNotNull reads the
            // displayed text.
            tv_performance_personnel.setText(whetherList.get(position).getName());
            tv_performance_personnel.setTag(whetherList.get(position).getId());
        } else if (flag == 18) {  //是否为党员
            tv_party_member.setText(whetherList.get(position).getName());
            tv_party_member.setTag(whetherList.get(position).getId());
        }
    }

    /**
     * Clears the list, then puts 是 at index 0 and 否 at index 1, so repeated calls keep exactly two
     * options.
     */
    private void initChizheng() {
        chizhengyaoqiuBeans.clear();
        ChizhengyaoqiuBean chizhengyaoqiuBean = new ChizhengyaoqiuBean();
        chizhengyaoqiuBean.setName("是");
        chizhengyaoqiuBean.setFlg(true);
        chizhengyaoqiuBeans.add(0, chizhengyaoqiuBean);
        ChizhengyaoqiuBean chizhengyaoqiuBean2 = new ChizhengyaoqiuBean();
        chizhengyaoqiuBean2.setName("否");
        chizhengyaoqiuBean2.setFlg(false);
        chizhengyaoqiuBeans.add(1, chizhengyaoqiuBean2);
    }

    /**
     * Same two-entry rebuild as initChizheng, used for the three-type picker on every system
     * except ccshs type 3.
     */
    private void initThreeType() {
        threeTypeBeans.clear();
        ThreeTypeBean threeTypeBean = new ThreeTypeBean();
        threeTypeBean.setName("是");
        threeTypeBean.setFlg(true);
        threeTypeBeans.add(0, threeTypeBean);
        ThreeTypeBean threeTypeBean2 = new ThreeTypeBean();
        threeTypeBean2.setName("否");
        threeTypeBean2.setFlg(false);
        threeTypeBeans.add(1, threeTypeBean2);
    }

    /**
     * A, B and C options used under ccshs for type 3; the picked name goes straight into the text
     * and becomes the category level in checkTextNotNull.
     */
    private void initSysThreeType() {
        threeTypeBeans.clear();
        ThreeTypeBean threeTypeBeanA = new ThreeTypeBean();
        threeTypeBeanA.setName("A");
        threeTypeBeanA.setFlg(true);
        threeTypeBeans.add(0, threeTypeBeanA);
        ThreeTypeBean threeTypeBeanB = new ThreeTypeBean();
        threeTypeBeanB.setName("B");
        threeTypeBeanB.setFlg(false);
        threeTypeBeans.add(1, threeTypeBeanB);
        ThreeTypeBean threeTypeBeanC = new ThreeTypeBean();
        threeTypeBeanC.setName("C");
        threeTypeBeanC.setFlg(false);
        threeTypeBeans.add(2, threeTypeBeanC);
    }

    /**
     * Returning false leaves every editor action to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }


}
