/*
 * Edits the work-related details of an already registered person, looked up by the "id" intent
 * extra. initDate starts one request for the person record and several for lookup lists. Each
 * response is posted to mHandler with its own message code, and the matching case either fills a
 * list or copies the record into the form through setDate. Tapping a row opens
 * DialogFragmentRealNameBaseInfo with one list and an int code, and onChecked receives that code
 * back. checkTextNotNull validates the form, writes it into personInfoBean and opens
 * NewFigerPrintActivityEdit. The system code and two MyApplication flags decide which rows exist
 * and how values are encoded.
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
 * 实名登记：编辑人员基本信息
 */

public class RealNameRegistrationEdit<T> extends BaseRequestActivity implements View.OnClickListener, DialogFragmentRealNameBaseInfo.ItemCheckedListener, TextView.OnEditorActionListener {
    /**
     * Handler codes for the health-list and person-record responses. They are well above the
     * literal codes 103–110 used by the other requests, so the switch in mHandler never confuses
     * them.
     */
    private final static int GETHEALTHYDATE=10000001;
    private final static int GETPERSONINFORMATION=10000002;
    private Button last3, next3;
    private final int GETDEPARTMENT_LIST_CODE = 101;
    /**
     * Handler code for the position list that is fetched per person type under the "ccshs" system
     * code.
     */
    private final int SHS_POSITION_CODE = 103;
    /**
     * Lookup lists for the choice dialog. onChecked reads the entry at the reported position from
     * the same list that was shown, so a list must keep its order between opening the dialog and
     * the callback.
     */
    public List<DepartmentBean> departmentList = new ArrayList<>();
    public List<PositionBean> positionList = new ArrayList<>();
    public List<PersonTypeBean> personTypeList = new ArrayList<>();
    public List<EducationBean> educationList = new ArrayList<>();
    public List<TeamBean> teamList = new ArrayList<>();
    /**
     * Both lists are rebuilt or cleared whenever the person type changes. When a list is cleared,
     * its picker shows the "no data" toast instead of a dialog, which locks the value that was
     * written into the matching text view.
     */
    public List<ThreeTypeBean> threeTypeBeans = new ArrayList<>();
    public List<ChizhengyaoqiuBean> chizhengyaoqiuBeans = new ArrayList<>();
    public List<HealthyBean> healthyBeans = new ArrayList<>();
    public List<WorkerLevel> workerLevels = new ArrayList<>();
    public List<JobTitleBean> jobList = new ArrayList<>();
    /**
     * Holds two entries, 是 with id 0 and 否 with id 1, built in initDate. Both the
     * performance-personnel picker and the party-member picker share it.
     */
    public List<WhetherBean> whetherList = new ArrayList<>();

    /**
     * Clickable rows of the form. initView removes the team, classification, performance and
     * job-title rows from the grid when their condition fails, and in that case the field for the
     * row is never assigned.
     */
    private LinearLayout liner_person_type, chizhengyaoqiu, sanleirenyuan, liner_enducation,
            gangwei, department, liner_itintime, liner_health, ll_team1, ll_classification,
            linear_party_member, linear_performance_personnel, linear_jobTitle;
    private View back;
    /**
     * Each view shows the chosen label. Where a picker sets a tag, the tag holds the code that
     * checkTextNotNull copies into personInfoBean. tvTeam, tv_classification, tv_jobTitle and
     * tv_performance_personnel stay null when their rows are removed.
     */
    private TextView tvTime, tvType, tvPost, tvDepartment, tvEducation, tv_healthy, tvTeam,
            tv_chizheng, tv_three_type_person, tv_classification, tv_party_member, tv_performance_personnel, tv_jobTitle;
    private EditText et_contact,
            editHealthy,
            editBankCard;

    /**
     * Collects the values sent to the next screen. setDate seeds it with the stored codes, and
     * checkTextNotNull overwrites only the fields the user changed. It is passed as an intent
     * extra, so it must be Serializable or Parcelable.
     */
    private PersonInfoBean personInfoBean = new PersonInfoBean();
    private String type;
    /**
     * Null until the person response with code "200" arrives. checkTextNotNull skips the
     * entry-date comparison while it is null.
     */
    private GetPersonBasicByIdBean getPersonBasicByIdBean;

    /**
     * Person id taken from the "id" extra. It is sent as the query parameter of the lookup and
     * forwarded to the next activity as "idNum".
     */
    private String IdNum;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static RealNameRegistrationEdit instance6 = null;

    private String PersonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_registration);
        instance6 = this;
        initDate();
        initView();
    }

    /**
     * Builds the form according to the configuration. A row whose condition fails is removed from
     * the GridLayout rather than hidden. Its listener and text view are then never set, which is
     * why later code checks tvTeam and tv_classification for null.
     */
    private void initView() {
        GridLayout mRootLayout = (GridLayout) findViewById(R.id.rootLayout);

        //班组显示问题start
        boolean flag1 = MyApplication.getOrgtype()!=null && MyApplication.getOrgtype().equals("3");
        if (!flag1){
            View team = findViewById(R.id.ll_team1);
            mRootLayout.removeView(team);
        }else {
            findViewById(R.id.ll_team1).setVisibility(View.VISIBLE);
            ll_team1 = (LinearLayout) findViewById(R.id.ll_team1);
            ll_team1.setOnClickListener(this);
            tvTeam = (TextView) findViewById(R.id.tv_team);
        }

        //分类分级问题start
        boolean flag2 = MyApplication.getISCHECKED()!=null && MyApplication.getISCHECKED().equals("1");
        if (!flag2){
            View level = findViewById(R.id.ll_classification);
            mRootLayout.removeView(level);
        }else {
            findViewById(R.id.ll_classification).setVisibility(View.VISIBLE);
            ll_classification = (LinearLayout) findViewById(R.id.ll_classification);
            ll_classification.setOnClickListener(this);
            tv_classification = (TextView) findViewById(R.id.classification_tv);
        }

        linear_party_member  = findViewById(R.id.linear_party_member);
        linear_party_member.setOnClickListener(this);
        // Under "hsygs" the performance-personnel and job-title rows are wired up, and the phone
        // icon becomes a star because checkTextNotNull requires an 11-character contact number on
        // that system. Under any other system code both rows are removed and their text views stay
        // null. Those text views are only touched inside further "hsygs" checks.
        if((MyApplication.getInstance()!=null&&MyApplication.getInstance().getSystemCode()!=null&&MyApplication.getInstance().getSystemCode().equals("hsygs"))){
            linear_performance_personnel  = findViewById(R.id.linear_performance_personnel);
            linear_performance_personnel.setOnClickListener(this);
            ImageView   imagephone=  findViewById(R.id.image_phone);
            imagephone.setImageResource(R.drawable.icon_star);
            linear_jobTitle  = findViewById(R.id.linear_jobTitle);
            linear_jobTitle.setOnClickListener(this);

            tv_jobTitle = findViewById(R.id.jobTitle);
            tv_performance_personnel = findViewById(R.id.performance_personnel);
        }else{
            View personnel = findViewById(R.id.linear_performance_personnel);
            mRootLayout.removeView(personnel);
            View jobtitle = findViewById(R.id.linear_jobTitle);
            mRootLayout.removeView(jobtitle);
        }
        back = (View) findViewById(R.id.back);
        back.setOnClickListener(this);
        next3 = (Button) findViewById(R.id.next3);
        last3 = (Button) findViewById(R.id.last3);
        last3.setOnClickListener(this);
        next3.setOnClickListener(this);
        et_contact = (EditText) findViewById(R.id.et_contact);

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
        liner_health = (LinearLayout) findViewById(R.id.liner_health);

        // Under "hsygs" health is typed into editHealthy instead of picked from a list, so the row
        // gets a click listener only on other systems.
        if (!(MyApplication.getInstance().getSystemCode().equals("hsygs"))) {
            liner_health.setOnClickListener(this);
        }

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPost = (TextView) findViewById(R.id.tv_post1);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tv_three_type_person = (TextView) findViewById(R.id.tv_three_type_person);
        tv_chizheng = (TextView) findViewById(R.id.tv_chizheng);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tv_healthy = (TextView) findViewById(R.id.tv_healthy);
        editHealthy = findViewById(R.id.edit_healthy);
        // Only one of the two health widgets is visible. setDate, checkTextNotNull and the
        // submission all branch on the same system-code test to pick the matching widget.
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            tv_healthy.setVisibility(View.GONE);
            editHealthy.setVisibility(View.VISIBLE);
        } else {
            tv_healthy.setVisibility(View.VISIBLE);
            editHealthy.setVisibility(View.GONE);
        }

        tv_party_member = findViewById(R.id.party_member);
        editBankCard = (EditText) findViewById(R.id.edit_bankCard);
    }

    /**
     * Requests the person-type dictionary. A sysType of 0 uses GET_BASEINFO_URL. Any other value
     * uses the CCSHS URL, but only 1 switches the dictionary name from 人员种类 to 人员分类. For example,
     * initDate passes 1 under "ccshs" and gets the CCSHS URL with 人员分类. The rows are appended to
     * personTypeList under message code 107.
     */
    private void initPeopleData(int sysType) {
        HttpThread httpThread = null;
        try {
            String API = Config.GET_BASEINFO_URL;
            if (sysType != 0) {
                API = Config.GET_BASEINFO_URL_CCSHS;
            }

            String mSysName="人员种类";
            if (sysType==1){
                mSysName="人员分类";
            }
            // The Chinese dictionary name is appended to the URL as percent-encoded UTF-8 bytes,
            // because a raw non-ASCII path segment would not be a valid URL.
            httpThread = new HttpThread(API + URLEncoder.encode(mSysName, "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 107;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    RealNameRegistrationEdit.this.onNotLogin(response);
                }
            }, PersonTypeListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request runs on the application's shared request queue. The listener only wraps the
        // response in a Message, so all list and view changes happen on the thread that owns
        // mHandler.
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Fetches the job-title dictionary (职称分类) under message code 110. Under "hsygs",
     * checkTextNotNull matches the shown job-title name against these entries to find the value it
     * submits.
     */
    private void initJobTitle() {

        HttpThread httpThread = null;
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
                    RealNameRegistrationEdit.this.onNotLogin(response);
                }
            }, JobTitleListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Fetches the education dictionary (学历) under code 108. The chosen entry's value becomes the
     * degree code through tvEducation's tag.
     */
    private void initEducationData() {
        HttpThread httpThread = null;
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
                    RealNameRegistrationEdit.this.onNotLogin(response);
                }
            }, EducationListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
    /**
     * Fetches the health dictionary (健康情况) under GETHEALTHYDATE. The list is shown only on systems
     * other than "hsygs", where the health row is clickable.
     */
    private void initHealthtData() {
        HttpThread httpThread = null;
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
                    RealNameRegistrationEdit.this.onNotLogin(response);
                }
            }, HealthyResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Posts a query for the organisation's teams, with page and size both 0 and the orgId nested
     * under mapParams. The rows go to teamList under code 109. onChecked later stores the team id
     * as tvTeam's tag.
     */
    private void initTeamData() {
        Map<String, Object> params = new HashMap<>(3);
        Map<String, String> mapParams = new HashMap<>();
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
                RealNameRegistrationEdit.this.onNotLogin(response);
            }
        }, params, TeamResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Despite its name, this request fills departmentList. It posts the orgId to
     * CONSTRUCTION_TEAMS_URL, parses the reply as DepartmentListResponse and delivers it under
     * code 105. Each department's code becomes tvDepartment's tag.
     */
    private void initConstructionTeamData() {
        Map<String, Object> params = new HashMap<>(3);
        Map<String, String> mapParams = new HashMap<>();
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
                RealNameRegistrationEdit.this.onNotLogin(response);
            }
        }, params, DepartmentListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Loads the organisation's positions under code 106. initDate calls it only when the system
     * code is not "ccshs". On "ccshs", positions are fetched per person type through
     * initShsPositionData.
     */
    private void initPositionData() {
        Map<String, Object> params = new HashMap<>(2);
        Map<String, String> mapParams = new HashMap<>();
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
                RealNameRegistrationEdit.this.onNotLogin(response);
            }
        }, params, PositonListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Shows a loading dialog and fetches positions for one person type with a GET request. The
     * personType string is appended as the query value, and onClick passes the label currently
     * shown in tvType. The SHS_POSITION_CODE case closes the dialog and opens the position picker
     * as soon as the data arrives.
     */
    private void initShsPositionData(String personType) {
        createLoadingDialog(RealNameRegistrationEdit.this);
        showDialog("加载中...");
        new RequestData(Config.GET_POSITION_URL_CCSHS + "?personType=" + personType, ShsPostListResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SHS_POSITION_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistrationEdit.this.onNotLogin(response);
            }
        }).sendGet();
    }

    /**
     * Routes every response by its message code. The lookup cases use addAll, so a list grows with
     * duplicates if the same request is answered twice. Only the position list is cleared, by
     * onClick, before its request is repeated. A null msg.obj makes every case return without
     * doing anything.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // dismissDialog runs before the null check, so the loading spinner closes even
                // when no response object came back. A code of "200" with data appends the rows
                // and opens the picker at once. "200" without data shows a "no data" toast. Any
                // other code shows the server message.
                case SHS_POSITION_CODE:
                    dismissDialog();
                    if (msg.obj == null)
                        return;
                    ShsPostListResponse response = (ShsPostListResponse) msg.obj;
                    if (response.getCode().equals("200")) {
                        if (response.getData() != null) {
                            positionList.addAll(response.getData());
                            showBaseInfoDialog((List<T>) positionList, 3);

                        } else {
                            ToastUtil.showToast(RealNameRegistrationEdit.this, "暂无数据");
                        }
                    } else {
                        ToastUtil.showToast(RealNameRegistrationEdit.this, response.getMessage());
                    }
                    break;
                case 105:
                    if (msg.obj == null)
                        return;
                    DepartmentListResponse departmentResponse = (DepartmentListResponse) msg.obj;
                    if (departmentResponse.getRows() != null) {
                        departmentList.addAll(departmentResponse.getRows());
                    }
                    break;
                // This case also closes the loading dialog. When the system code is "ccshs" it
                // opens the position picker right after loading.
                case 106:
                    dismissDialog();
                    if (msg.obj == null)
                        return;
                    PositonListResponse response1 = (PositonListResponse) msg.obj;
                    if (response1.getRows() != null) {
                        positionList.addAll(response1.getRows());
                        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs"))
                            showBaseInfoDialog((List<T>) positionList, 3);
                    }
                    break;
                case 107:
                    if (msg.obj == null)
                        return;
                    PersonTypeListResponse response2 = (PersonTypeListResponse) msg.obj;
                     if (response2.getRows() != null) { personTypeList.addAll(response2.getRows()); }
                    break;
                case 108:
                    if (msg.obj == null)
                        return;
                    EducationListResponse response3 = (EducationListResponse) msg.obj;
                    if (response3.getRows() != null) {
                        educationList.addAll(response3.getRows());
                    }
                    break;
                case 109:
                    if (msg.obj == null)
                        return;
                    TeamResponse response4 = (TeamResponse) msg.obj;
                    if (response4.getRows() != null) {
                        teamList.addAll(response4.getRows());
                    }
                    break;

                case GETHEALTHYDATE:
                    if (msg.obj == null)
                        return;
                    HealthyResponse response6 = (HealthyResponse) msg.obj;
                    if (response6.getRows() != null) {
                        healthyBeans.addAll(response6.getRows());
                    }
                    break;
                case 110:
                    if (msg.obj == null)
                        return;
                    JobTitleListResponse response7 = (JobTitleListResponse) msg.obj;
                    if (response7.getRows() != null) {
                        jobList.addAll(response7.getRows());
                    }
                    break;

                // A code of "200" stores the record, copies its ID-card number into personInfoBean
                // and fills the form through setDate. Any other code shows the server message in a
                // toast.
                case GETPERSONINFORMATION:
                    if (msg.obj == null)
                        return;
                    GetPersonBasicResponse response8 = (GetPersonBasicResponse) msg.obj;
                    if (response8 != null) {
                        if (response8.getCode().equals("200")) {
                            getPersonBasicByIdBean = response8.getData();
                            personInfoBean.setIdNo(getPersonBasicByIdBean.getIdCardBean().getIdNo());

                            setDate();
                        } else {
                            Toast.makeText(RealNameRegistrationEdit.this, "" + response8.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Requests the person record for IdNum with a GET request. The answer reaches mHandler as
     * GETPERSONINFORMATION.
     */
    public void GetPersonInformation() {
        new RequestData(Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + IdNum, GetPersonBasicResponse.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION;
                mHandler.sendMessage(message);
            }


            @Override
            public void onNotLogin(BaseResponse response) {
                RealNameRegistrationEdit.this.onNotLogin(response);
            }
        }).sendGet();
    }


    /**
     * First copies the stored type, post, department, degree and team codes into personInfoBean.
     * checkTextNotNull overwrites these only when the user has picked a new value and so set a
     * tag, so untouched fields keep their loaded codes. The rest of the method turns stored codes
     * into display text. Nothing happens when the record has no org-person part.
     */
    public void setDate() {
        if (getPersonBasicByIdBean.getOrgPersonBean() != null) {
            personInfoBean.setType(getPersonBasicByIdBean.getOrgPersonBean().getType());
            personInfoBean.setPostCode(getPersonBasicByIdBean.getOrgPersonBean().getPostCode());
            personInfoBean.setDepartmentCode(getPersonBasicByIdBean.getOrgPersonBean().getDepartmentCode());
            personInfoBean.setDegree(getPersonBasicByIdBean.getOrgPersonBean().getDegree());
            personInfoBean.setTeam(getPersonBasicByIdBean.getOrgPersonBean().getTeam());
            // A category status of "1" shows 是. Any other non-null value shows 否.
            if (getPersonBasicByIdBean.getOrgPersonBean().getCategoryStatus() != null) {
                if (getPersonBasicByIdBean.getOrgPersonBean().getCategoryStatus().equals("1"))
                    tv_three_type_person.setText("是");
                else
                    tv_three_type_person.setText("否");
            }

            if (getPersonBasicByIdBean.getOrgPersonBean().getType() != null) {
                String type = getPersonBasicByIdBean.getOrgPersonBean().getType();

                // Under "ccshs", type "3" builds the A/B/C list and shows the stored level in
                // place of 是/否. For example, a stored level of "B" displays "B", and
                // checkTextNotNull later sends category status "1" with level "B". The other types
                // clear the list, so the three-type picker then shows "no data".
                if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                    if (type.equals("1")) {
                        tvType.setText("作业人员");
                        threeTypeBeans.clear();
                    } else if (type.equals("2")) {
                        tvType.setText("特殊工种");
                        threeTypeBeans.clear();
                    } else if (type.equals("3")) {
                        tvType.setText("安全管理人员(ABC)");
                        initSysThreeType();
                        if (getPersonBasicByIdBean.getOrgPersonBean().getCategoryStatusLevel() != null)
                            tv_three_type_person.setText(getPersonBasicByIdBean.getOrgPersonBean().getCategoryStatusLevel());
                    } else if (type.equals("4")) {
                        tvType.setText("机驾人员");
                        threeTypeBeans.clear();
                    } else if (type.equals("5")) {
                        tvType.setText("管理人员");
                        threeTypeBeans.clear();
                    }
                } else {
                    // On other systems, type "3" is labelled 安全管理人员. onChecked compares tvType
                    // against exactly that label when it decides whether the certificate
                    // requirement is fixed.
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
            String postCode=  getPersonBasicByIdBean.getOrgPersonBean().getPostName();
            if (postCode != null) {
                tvPost.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getPostName());
            }
            if (getPersonBasicByIdBean.getOrgPersonBean().getDepartmentName() != null)
                tvDepartment.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getDepartmentName());

            if (getPersonBasicByIdBean.getOrgPersonBean().getCertifiedStatus() != null) {
                if (getPersonBasicByIdBean.getOrgPersonBean().getCertifiedStatus().equals("1"))
                    tv_chizheng.setText("是");
                else
                    tv_chizheng.setText("否");
            }
            // inTime must be a decimal number string, because Long.valueOf throws otherwise.
            // checkTextNotNull formats the same stored value again and compares it with whatever
            // tvTime holds at submit time.
            tvTime.setText(DateUtil.formatDate(Long.valueOf(getPersonBasicByIdBean.getOrgPersonBean().getInTime())));

            if (getPersonBasicByIdBean.getOrgPersonBean().getDegreeName() != null)
                tvEducation.setText( getPersonBasicByIdBean.getOrgPersonBean().getDegreeName().toString());
            if (getPersonBasicByIdBean.getOrgPersonBean().getCellphone() != null)
                et_contact.setText(getPersonBasicByIdBean.getOrgPersonBean().getCellphone());
            if (getPersonBasicByIdBean.getOrgPersonBean().getTeamName() != null) {
                if (tvTeam != null)
                    tvTeam.setText(getPersonBasicByIdBean.getOrgPersonBean().getTeamName().toString());
            }

            // Under "hsygs" the stored free-text health value is shown, or an empty string when it
            // is absent. Elsewhere the codes "1"–"3" map to 健康, 一般 and 较差, and any other code
            // leaves tv_healthy unchanged.
            if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
                if (getPersonBasicByIdBean.getOrgPersonBean().getHealth() != null)
                    editHealthy.setText(getPersonBasicByIdBean.getOrgPersonBean().getHealth());
                else {
                    editHealthy.setText("");
                }
            } else {
                if (getPersonBasicByIdBean.getOrgPersonBean().getHealthStatus() != null) {
                    switch (getPersonBasicByIdBean.getOrgPersonBean().getHealthStatus()) {
                        case "1":
                            tv_healthy.setText("健康");
                            break;

                        case "2":
                            tv_healthy.setText("一般");
                            break;
                        case "3":
                            tv_healthy.setText("较差");
                            break;
                    }
                }
            }

            // The worker level is shown only when the classification row exists, that is, when
            // tv_classification was assigned in initView.
            if (getPersonBasicByIdBean.getOrgPersonBean().getWorkerLevel() != null) {
                if (tv_classification != null) {
                    tv_classification.setText(getPersonBasicByIdBean.getOrgPersonBean().getWorkerLevel());
                }
            }

            if (getPersonBasicByIdBean.getOrgPersonBean().getPartyMember() != null) {

                if (getPersonBasicByIdBean.getOrgPersonBean().getPartyMember().equals("1"))
                    tv_party_member.setText("是");
                else
                    tv_party_member.setText("否");
            }

            // Under "hsygs", performance personnel "1" shows 是 and any other value shows 否. The
            // professional-title codes "1" to "5" map to the five engineer grades, and unknown
            // codes leave the text unchanged.
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
                if (getPersonBasicByIdBean.getOrgPersonBean().getPerformancePerson() != null) {
                    if (getPersonBasicByIdBean.getOrgPersonBean().getPerformancePerson().equals("1")) {
                        tv_performance_personnel.setText("是");
                    } else {
                        tv_performance_personnel.setText("否");
                    }
                }

                if (getPersonBasicByIdBean.getOrgPersonBean().getProfessionalTitle() != null) {
                    switch (getPersonBasicByIdBean.getOrgPersonBean().getProfessionalTitle()) {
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
            if (getPersonBasicByIdBean.getOrgPersonBean().getBankCardNum() != null) {
                editBankCard.setText(getPersonBasicByIdBean.getOrgPersonBean().getBankCardNum());
            }
        }
    }

    /**
     * Replaces the three-type choices with A, B and C at fixed indexes 0–2, with the flag set only
     * on A. It clears the list first, so calling it repeatedly never adds duplicates.
     */
    private void initSysThreeType() {
        threeTypeBeans.clear();
        ThreeTypeBean threeTypeBean = new ThreeTypeBean();
        threeTypeBean.setName("A");
        threeTypeBean.setFlg(true);
        threeTypeBeans.add(0, threeTypeBean);

        ThreeTypeBean threeTypeBean2 = new ThreeTypeBean();
        threeTypeBean2.setName("B");
        threeTypeBean2.setFlg(false);
        threeTypeBeans.add(1, threeTypeBean2);

        ThreeTypeBean threeTypeBean3 = new ThreeTypeBean();
        threeTypeBean3.setName("C");
        threeTypeBean3.setFlg(false);
        threeTypeBeans.add(2, threeTypeBean3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the intent extras and starts every request at once. The responses may arrive in any
     * order, because each list has its own handler case. The yes/no list and the default
     * three-type and certificate lists are built locally, so they are ready before any network
     * reply.
     */
    private void initDate() {
        type = getIntent().getStringExtra("type");
        IdNum = getIntent().getStringExtra("id");
        GetPersonInformation();
        // Under "ccshs" the person-type request uses the alternative dictionary, and positions are
        // not preloaded because they depend on the chosen type.
        if (MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
            initPeopleData(1);
        } else {
            initPeopleData(0);
            initPositionData();
        }

        initEducationData();
        initTeamData();
        initConstructionTeamData();
        initHealthtData();
        initWorkLevel();
        initJobTitle();
        WhetherBean yBean = new WhetherBean();
        yBean.setName("是");
        yBean.setId(0);
        whetherList.add(yBean);
        WhetherBean nBean = new WhetherBean();
        nBean.setName("否");
        nBean.setId(1);
        whetherList.add(nBean);

        initThreeType();
        initChizheng();
    }

    /**
     * Rebuilds the fixed worker levels A to D. onChecked copies only the chosen name into
     * tv_classification, and that text is submitted as the worker level.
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

    /**
     * Validates the form and then submits it. Each check shows a toast and returns on the first
     * failure, so at most one message appears and nothing is sent. Once every check passes, the
     * form is copied into personInfoBean and NewFigerPrintActivityEdit is started.
     */
    private void checkTextNotNull() {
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

        // The health check reads editHealthy under "hsygs" and tv_healthy elsewhere, matching the
        // widget that initView left visible.
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            if (TextUtils.isEmpty(editHealthy.getText())) {
                ToastUtil.showToast(this, "请输入健康要求！");
                return;
            }
        } else if (TextUtils.isEmpty(tv_healthy.getText())) {
            ToastUtil.showToast(this, "请输入健康要求！");
            return;
        }

        if (TextUtils.isEmpty(tv_three_type_person.getText())) {
            ToastUtil.showToast(this, "请输入三类人员要求！");
            return;
        }

        // Under "hsygs" the contact number must be exactly 11 characters. A 10- or 12-character
        // entry fails the length test and is rejected. The performance-personnel choice must also
        // be filled.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {

            if (TextUtils.isEmpty(et_contact.getText().toString())) {
                ToastUtil.showToast(this, "请输入联系方式！");
                return;
            }
            if (et_contact.getText().toString().length() < 11 || et_contact.getText().toString().length() > 11) {
                ToastUtil.showToast(this, "手机号码格式不正确！");
                return;
            }

            if (TextUtils.isEmpty(tv_performance_personnel.getText())) {
                ToastUtil.showToast(this, "请选择是否为履约人员！");
                return;
            }

        }
        // Compares the chosen entry time with the stored registration time through
        // DateUtil.compareEnterDateJscc. A result of 1 blocks the submission. A ParseException is
        // only printed, and the submission then continues.
        try {
            if (getPersonBasicByIdBean != null) {
                int currentDate = DateUtil.compareEnterDateJscc(tvTime.getText().toString(), DateUtil.formatDate(Long.valueOf(getPersonBasicByIdBean.getOrgPersonBean().getInTime())));
                if (currentDate == 1) {
                    ToastUtil.showToast(this, "当前人员进场日期修改不能超出人员登记时间！");
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (tvType.getTag() != null) {
            personInfoBean.setType(tvType.getTag().toString());
        }
        // Under "ccshs", any text other than 是 or 否 is an A/B/C level. For example, "A" produces
        // category status "1" and level "A", while 是 gives "1" and 否 gives "2". Elsewhere only 是
        // maps to "1" and everything else maps to "2".
        String threeTypePerson = tv_three_type_person.getText().toString();
        if (threeTypePerson != null) {

            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                if (!threeTypePerson.equals("是")&& !threeTypePerson.equals("否")) {
                    personInfoBean.setCategoryStatus("1");
                    personInfoBean.setCategoryStatusLevel(threeTypePerson);
                } else {
                    if (threeTypePerson.equals("是")) {
                        personInfoBean.setCategoryStatus("1");
                    } else {
                        personInfoBean.setCategoryStatus("2");
                    }
                }
            } else {
                if (threeTypePerson.equals("是")) {
                    personInfoBean.setCategoryStatus("1");
                } else {
                    personInfoBean.setCategoryStatus("2");
                }
            }
        }
        // The certificate requirement is encoded the same way: 是 becomes "1" and any other text
        // becomes "2".
        String chizhen = tv_chizheng.getText().toString();
        if (chizhen != null) {
            if (chizhen.equals("是")) {
                personInfoBean.setCertifiedStatus("1");
            } else {
                personInfoBean.setCertifiedStatus("2");
            }
        }
        if (tvPost.getTag() != null) {
            personInfoBean.setPostCode(tvPost.getTag().toString());
        }
        if (tvDepartment.getTag() != null) {
            personInfoBean.setDepartmentCode(tvDepartment.getTag().toString());
        }
        personInfoBean.setInTime(tvTime.getText().toString());

        // The degree code comes from the tag, which only the education picker sets. Without a new
        // pick, the code seeded by setDate stays in place.
        if (tvEducation.getText() != null) {
            if (tvEducation.getTag() != null) {
                personInfoBean.setDegree("" + tvEducation.getTag());
            }
        }

        if (et_contact.getText() != null) {
            personInfoBean.setCellphone("" + et_contact.getText());
        }

        // The team code is taken only when the team row exists and a team was picked in this
        // session.
        if (tvTeam != null) {
            if (tvTeam.getTag() != null) {
                personInfoBean.setTeam("" + tvTeam.getTag());
            }
        }

        if (tv_classification != null) {
            String workLevel = tv_classification.getText().toString();
            if (workLevel != null) {
                personInfoBean.setWorkerLevel(workLevel);
            }
        }

        // Party membership uses "1" and "0", unlike the "1"/"2" used for category and certificate.
        // An empty field, which is not validated, is sent as "0".
        String partyMember = tv_party_member.getText().toString();
        personInfoBean.setMember(partyMember.equals("是") ? "1" : "0");

        if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            String honour = tv_performance_personnel.getText().toString();
            String jobTitle = tv_jobTitle.getText().toString();

            // The job-title value is found by matching the shown name against jobList rather than
            // by the tag. The loop does not stop at the first match, so the last match wins. When
            // nothing matches, the job title is left as it was.
            if (jobList.size() > 0 && !jobTitle.equals("")) {
                for (JobTitleBean jobTitleBean : jobList) {
                    if (jobTitleBean.getName().equals(jobTitle)) {
                        personInfoBean.setJobTitle(jobTitleBean.getValue());
                    }
                }
            }

            personInfoBean.setHonour(honour.equals("是") ? "1" : "0");
            personInfoBean.setHealth(editHealthy.getText().toString());

        } else {
            // The health label is mapped back to codes "1" to "3". A label outside these three
            // leaves the health status unset.
            String healthy = tv_healthy.getText().toString();
            if (healthy.equals("健康")) {
                personInfoBean.setHealthStatus("1");
            } else if (healthy.equals("一般")) {
                personInfoBean.setHealthStatus("2");
            } else if (healthy.equals("较差")) {
                personInfoBean.setHealthStatus("3");
            }
        }
        personInfoBean.setBankCardNum(editBankCard.getText().toString().trim());
        // Opens the next step with the id and the filled bean. This activity stays on the back
        // stack, so the user can return to it.
        Intent intent = new Intent(RealNameRegistrationEdit.this, NewFigerPrintActivityEdit.class);
        intent.putExtra("idNum", IdNum);
        intent.putExtra("personbean", personInfoBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // next3 validates and submits. last3 and back both call the superclass back handling.
        switch (v.getId()) {
            case R.id.next3:
                checkTextNotNull();
                break;
            case R.id.last3:
                super.onBackPressed();
                break;

            case R.id.back:
                super.onBackPressed();
                break;

            case R.id.sanleirenyuan:
                showBaseInfoDialog((List<T>) threeTypeBeans, 6);
                break;

            case R.id.chizhengyaoqiu:
                showBaseInfoDialog((List<T>) chizhengyaoqiuBeans, 8);
                break;

            case R.id.department:
                showBaseInfoDialog((List<T>) departmentList, 2);
                break;
            // Under "ccshs" the position list is cleared and refetched for the current type on
            // every tap, and the handler opens the picker once the data arrives. Without a chosen
            // type a toast asks for one. Other systems show the list preloaded in initDate.
            case R.id.gangwei: {
                if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                    positionList.clear();
                    if (tvType.getText().toString().isEmpty()) {
                        ToastUtil.showToast(this, "请选择人员分类");
                        return;
                    }
                    initShsPositionData(tvType.getText().toString());
                } else {
                    showBaseInfoDialog((List<T>) positionList, 3);
                }
                break;
            }
            case R.id.liner_itintime:
                showDatePickerDialog();
                break;

            case R.id.liner_enducation:
                showBaseInfoDialog((List<T>) educationList, 4);
                break;
            case R.id.ll_classification:
                showBaseInfoDialog((List<T>) workerLevels, 9);
                break;

            case R.id.ll_team1:
                showBaseInfoDialog((List<T>) teamList, 5);
                break;
            case R.id.liner_person_type: {
                showBaseInfoDialog((List<T>) personTypeList, 1);
                break;
            }

            case R.id.liner_health: {
                showBaseInfoDialog((List<T>) healthyBeans, 7);
                break;
            }
            case R.id.linear_jobTitle: {
                showBaseInfoDialog((List<T>) jobList, 16);
                break;
            }

            case R.id.linear_performance_personnel: {
                showBaseInfoDialog((List<T>) whetherList, 17);
                break;
            }

            case R.id.linear_party_member: {
                showBaseInfoDialog((List<T>) whetherList, 18);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Opens a new picker fragment for a non-empty list, and shows a "no data" toast for an empty
     * or null list. The int passed as type comes back as the index argument of onChecked, which
     * uses it to choose the list and the views to update.
     */
    private void showBaseInfoDialog(List<T> lst, int type) {
        if (lst != null && lst.size() > 0) {
            DialogFragmentRealNameBaseInfo dialogFragmentRealNameBaseInfo = new DialogFragmentRealNameBaseInfo();
            dialogFragmentRealNameBaseInfo.setItemCheckedListener(this);
            dialogFragmentRealNameBaseInfo.setDatas(lst, type);
            dialogFragmentRealNameBaseInfo.show(getFragmentManager(), "base_info_dialog");
        } else {
            ToastUtil.showToast(this, "暂无数据");
        }
    }

    /**
     * Opens a date-time picker limited to five years either side, starting from the date in
     * tvTime. The "yyyy-MM-dd" parser reads only the start of the text, so a value ending in a
     * time after the date still parses, with the time part ignored. An empty field starts at the
     * current date. Unparseable text leaves the start date unset.
     */
    private void showDatePickerDialog() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        try {
            if (tvTime.getText() != null && !tvTime.getText().toString().isEmpty())
                dialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tvTime.getText().toString()));
            else
                dialog.setStartDate(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format = pattern.format(date);
                tvTime.setText(format);
            }
        });
        dialog.show();
    }

    @Override
    public void onChecked(int position, int index) {
        Log.d("sglei-baseinfo", "position = " + position);
        if (index == 2) {
            tvDepartment.setText(departmentList.get(position).getName());
            tvDepartment.setTag(departmentList.get(position).getCode());
        } else if (index == 1) {
            tvType.setText(personTypeList.get(position).getName());
            tvType.setTag(personTypeList.get(position).getValue());

            // Under "ccshs", changing the type clears the post text, because posts are fetched per
            // type. Type "2" fixes three-type to 否 and the certificate to 是, with both lists
            // emptied. Types "1" and "4" fix 否 but keep a yes/no certificate choice. Type "5"
            // leaves both open. Any other type, such as "3", offers A/B/C and fixes the
            // certificate to 是.
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                tvPost.setText("");
                String type = personTypeList.get(position).getValue();
                if (type.equals("2")) {
                    tv_three_type_person.setText("否");
                    threeTypeBeans.clear();
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");

                } else if (type.equals("1") || type.equals("4")) {
                    tv_three_type_person.setText("否");
                    threeTypeBeans.clear();
                    initChizheng();
                } else if (type.equals("5")) {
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
                // On other systems, types "3" and "5" get a yes/no three-type choice. Any other
                // type fixes it to 否. The certificate is fixed to 是 for types "2" and "4", and for
                // type "3" when three-type already reads 是. Otherwise the certificate gets a
                // yes/no choice.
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


        } else if (index == 4) {
            tvEducation.setText(educationList.get(position).getName());
            tvEducation.setTag(educationList.get(position).getValue());
        } else if (index == 3) {
            tvPost.setText(positionList.get(position).getName());
            tvPost.setTag(positionList.get(position).getCode());
        } else if (index == 5) {
            tvTeam.setText(teamList.get(position).getWorkTeamName());
            tvTeam.setTag(teamList.get(position).getId());
        } else if (index == 6) {
            tv_three_type_person.setText(threeTypeBeans.get(position).getName());
            tv_three_type_person.setTag(threeTypeBeans.get(position).getName());

            // Outside "ccshs", picking a three-type value re-evaluates the certificate rule. A
            // safety manager marked 是 has the certificate fixed to 是. Any other combination
            // reopens the yes/no choice.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getSystemCode() == null || !MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                if (tvType.getText().equals("安全管理人员") && tv_three_type_person.getText().toString().equals("是")) {
                    chizhengyaoqiuBeans.clear();
                    tv_chizheng.setText("是");
                } else {
                    initChizheng();
                }
            }
        } else if (index == 7) {
            tv_healthy.setText(healthyBeans.get(position).getName());
            tv_healthy.setTag(healthyBeans.get(position).getType());
        } else if (index == 8) {
            tv_chizheng.setText(chizhengyaoqiuBeans.get(position).getName());
            tv_chizheng.setTag(chizhengyaoqiuBeans.get(position).getName());
        } else if (index == 9) {
            tv_classification.setText(workerLevels.get(position).getName());
        } else if (index == 16) {
            tv_jobTitle.setText(jobList.get(position).getName());
            tv_jobTitle.setTag(jobList.get(position).getValue());
        } else if (index == 17) {
            tv_performance_personnel.setText(whetherList.get(position).getName());
            tv_performance_personnel.setTag(whetherList.get(position).getId());
        } else if (index == 18) {
            tv_party_member.setText(whetherList.get(position).getName());
            tv_party_member.setTag(whetherList.get(position).getId());
        }
    }

    /**
     * Resets the certificate choices to 是 then 否. Clearing first keeps the list at exactly two
     * entries, however often the person-type handlers call this method.
     */
    private void initChizheng() {
        chizhengyaoqiuBeans.clear();
        ChizhengyaoqiuBean chizhenBean = new ChizhengyaoqiuBean();
        chizhenBean.setName("是");
        chizhenBean.setFlg(true);
        chizhengyaoqiuBeans.add(0, chizhenBean);

        ChizhengyaoqiuBean chizhengfouBean = new ChizhengyaoqiuBean();
        chizhengfouBean.setName("否");
        chizhengfouBean.setFlg(false);
        chizhengyaoqiuBeans.add(1, chizhengfouBean);
    }


    /**
     * Resets the three-type choices to 是 then 否 at indexes 0 and 1. Clearing first also drops any
     * A/B/C entries left by initSysThreeType.
     */
    private void initThreeType() {
        threeTypeBeans.clear();
        ThreeTypeBean threeYBean = new ThreeTypeBean();
        threeYBean.setName("是");
        threeYBean.setFlg(true);
        threeTypeBeans.add(0, threeYBean);

        ThreeTypeBean threeNBean = new ThreeTypeBean();
        threeNBean.setName("否");
        threeNBean.setFlg(false);
        threeTypeBeans.add(1, threeNBean);
    }

    /**
     * Returning false leaves the editor action unconsumed, so the platform's default handling
     * still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
