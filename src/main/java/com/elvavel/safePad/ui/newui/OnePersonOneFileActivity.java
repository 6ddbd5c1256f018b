/*
 * Shows one person's file screen: it reads a person id from the launching intent, loads that
 * person's record, fills the header texts and photo, and lists the person's related sections as
 * tiles in a four-column grid. Every network callback only wraps its response in a Message for
 * mHandler, so parsing and view updates all run in the handler's switch, with the what code
 * choosing the branch. The person request is chained: a successful reply stores the record and
 * asks for exam status, and that reply, whether it succeeds or fails, triggers the organization
 * query that rebuilds the tile list. A certificate query fills size, and a second, differently
 * filtered query fills get23size; both only affect tile state. onResume starts the person request
 * and the first certificate query each time the screen returns to the front, so the whole chain
 * reruns.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetPersonBasicByIdBean;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.GetTemplateResponse;
import com.elvavel.safePad.bean.GetTestStatusTestBean;
import com.elvavel.safePad.bean.GetTestStatusTestResponse;
import com.elvavel.safePad.bean.PersonnalCertificateResponse;
import com.elvavel.safePad.bean.QureyByOrgBeanBean;
import com.elvavel.safePad.bean.QureyByResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.ui.fragment.DialogFragmentQRcode;
import com.elvavel.safePad.util.AndroidLifecycleUtils;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnePersonOneFileActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * Message code for the person-record reply; its handler branch fills the header and starts the
     * exam-status request.
     */
    private static final int GETPERSONINFORMATION = 10001;

    /**
     * Message code for the certificate query filtered to status "1"; its row count ends up in
     * size.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101;//特种专业证书
    /**
     * Message code for the certificate query filtered to statuses "2" and "3"; its row count ends
     * up in get23size.
     */
    private static final int REFRESH_INFO_REQUEST_CODE1 = 102;//特种专业证书
    private RecyclerView file_grideView;
    /**
     * Header views, written by setDate after a successful person reply; setDate leaves some of
     * them unchanged for values it does not map.
     */
    private TextView person_department, person_calssfiy, person_idcard_num, person_professionnal, person_name, person_unit, person_team, phone_num, tv_chizheng;

    private ImageView erweima, edit_text;
    private View back;
    /**
     * orgperosonid comes from the "idNum" intent extra and is the person id sent in every request
     * here and passed on to the edit, sign and id-card screens; flg comes from the "flg" extra.
     */
    private String orgperosonid, flg;
    /**
     * Last person record from a reply whose code was "200"; it stays null until then, and a failed
     * reply keeps the previous record.
     */
    private GetPersonBasicByIdBean getPersonBasicByIdBean;
    /**
     * Certificate row counts kept as decimal strings; null means no reply with rows has arrived
     * yet, and tile "b" turns green as soon as size is non-null.
     */
    private String size, get23size;
    /**
     * Message code for the organization and business query whose rows become the grid tiles.
     */
    private final int GETPERSONINFORMATION1 = 100002;

    /**
     * Backing list for HomeAdapter: after each successful organization reply it holds two local
     * entries with codes "a" and "b", followed by the server rows.
     */
    private List<QureyByOrgBeanBean> qureyByOrgBeanBeans = new ArrayList<>();
    /**
     * Message code used by SelectDate for the template-list reply.
     */
    private final int GETlACKCETTCATE = 103;
    /**
     * One-slot array sent as orgIds; SelectDate overwrites slot 0 with the current org id on every
     * call.
     */
    private String[] orgids = new String[1];
    private ImageView head_iamge;
    //查询人员的考试状态
    private static final int GETTESTSATUS = 10002;
    /**
     * Exam rows from the last successful status reply; tile "5" shows its green icon when this
     * list is non-empty.
     */
    private List<GetTestStatusTestBean> getTestStatusTestBean;
    /**
     * Uptimes of the last three taps on the head photo, oldest first; displaySetting shifts and
     * compares them to detect a quick triple tap.
     */
    private long[] mClocks = new long[3];

    private HomeAdapter adapter;

    private String PersonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_person_one_file);
        // The extras must be read before onResume, which runs next and builds request URLs from
        // orgperosonid.
        initDate();
        initView();
    }

    @Override
    protected void onRestart() {
        // After a restart the extras are read again and the views are bound again, which installs
        // a new HomeAdapter over the same list; the onResume that follows reloads the data.
        initDate();
        initView();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the person here also reruns the exam-status and organization requests through
        // the handler chain, so tiles reflect changes made on screens opened from this one.
        GetPersonInformation();
        initGetRosterData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued replies so handler branches no longer run against this activity's views
        // once it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        edit_text = (ImageView) findViewById(R.id.edit_text);
        edit_text.setOnClickListener(this);
        file_grideView = (RecyclerView) findViewById(R.id.file_grideView);
        // Four tiles per row; the row count grows with the size of qureyByOrgBeanBeans.
        file_grideView.setLayoutManager(new GridLayoutManager(this, 4));
        file_grideView.setAdapter(adapter = new HomeAdapter());
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        head_iamge = (ImageView) findViewById(R.id.head_iamge);
        head_iamge.setOnClickListener(this);
        person_name = (TextView) findViewById(R.id.person_name);
        tv_chizheng = (TextView) findViewById(R.id.tv_chizheng);
        person_idcard_num = (TextView) findViewById(R.id.person_idcard_num);
        person_professionnal = (TextView) findViewById(R.id.person_professionnal);
        person_department = (TextView) findViewById(R.id.person_department);
        person_calssfiy = (TextView) findViewById(R.id.person_calssfiy);
        person_team = (TextView) findViewById(R.id.person_team);

        phone_num = (TextView) findViewById(R.id.phone_num);
        file_grideView = (RecyclerView) findViewById(R.id.file_grideView);
        erweima = (ImageView) findViewById(R.id.erweima);
        erweima.setOnClickListener(this);

    }

    private void initDate() {
        // The extra keys "idNum" and "flg" are the ones callers must set.
        orgperosonid = getIntent().getStringExtra("idNum");
        flg = getIntent().getStringExtra("flg");
    }



    /**
     * Opens the sign screen after three taps within one second. The array is shifted left and the
     * new uptime written last, then the newest tap is compared to the oldest kept tap. Taps at
     * 5000, 5300 and 6200 ms leave [5000, 5300, 6200] and 1200 > 1000, so nothing happens; a
     * fourth tap at 6300 shifts to [5300, 6200, 6300] and 1000 <= 1000, so it fires. The initial
     * zeros only match if the device has been up for under a second.
     */
    private void displaySetting() {
        //数组整体左移一位
        System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
        //发生连击 第一个元素会被最后一个元素覆盖掉
        mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();
        //经过时间计算 如果大于1000 就不进 启动事件
        if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {
            Intent intent = new Intent(this, SignAllActivity.class);
            intent.putExtra("orgPersonId", orgperosonid);
            // Reads the in-time from the loaded person record, so this path needs a successful
            // person reply first.
            intent.putExtra("time", getPersonBasicByIdBean.getOrgPersonBean().getInTime());
            startActivity(intent);
            // The screen closes and the clock array is replaced with zeros, so a later visit needs
            // three new taps.
            finish();
            mClocks = new long[mClocks.length];
        }
    }


    /**
     * Sends a GET with the person id as the "id" query parameter, but only when the configured URL
     * is non-null; the reply is parsed as GetPersonBasicResponse and handled under
     * GETPERSONINFORMATION.
     */
    public void GetPersonInformation() {
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            RequestData requestData = new RequestData(Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + orgperosonid, GetPersonBasicResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GETPERSONINFORMATION;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    // Login failures go to the base activity's handler and not to mHandler.
                    OnePersonOneFileActivity.this.onNotLogin(response);
                }
            });
            requestData.sendGet();
        }
    }

    /**
     * GET that combines the person id with the org id currently held by MyApplication; in this
     * class it is called from the GETTESTSATUS branch, and its reply rebuilds the tile list.
     */
    public void queryByOrgPerson() {
        RequestData requestData = new RequestData(Config.POST_QUREY_ORGBEAN + "?orgPersonId=" + orgperosonid + "&orgId=" + MyApplication.getInstance().getOrgId(), QureyByResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION1;
                mHandler.sendMessage(message);
            }


            @Override
            public void onNotLogin(BaseResponse response) {
                OnePersonOneFileActivity.this.onNotLogin(response);
            }
        });
        requestData.sendGet();
    }

    /**
     * Shows the QR dialog fragment under the tag "qr_dialog"; the erweima button and tile "5" both
     * open it.
     */
    private void CreateQrCode() {
        DialogFragmentQRcode dialogFragmentQRcode = new DialogFragmentQRcode();
        dialogFragmentQRcode.show(getFragmentManager(), "qr_dialog");
    }


    //获取特种作业等的证书的基础接口
    private void initGetRosterData() {
        showDialog("正在加载");
        Map<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, Object> mapParams = new HashMap<String, Object>();
        hashMap.put("size", 0);
        hashMap.put("page", 0);
        // Status filter "1" only; the twin method below asks for "2" and "3".
        mapParams.put("statusArr", new String[]{"1"});
        mapParams.put("orgPersonId", orgperosonid);
        hashMap.put("mapParams", mapParams);

        HttpThread httpThread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {

                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                OnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, hashMap, PersonnalCertificateResponse.class);
        // The request runs on the shared queue and its reply comes back to the UI only through the
        // posted handler message.
        MyApplication.getInstance().getRequestQueue().execute(httpThread);

    }

    //获取特种作业等的证书的基础接口
    private void initGetNotRosterData() {
        showDialog("正在加载");
        Map<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, Object> mapParams = new HashMap<String, Object>();
        hashMap.put("size", 0);
        hashMap.put("page", 0);
        mapParams.put("statusArr", new String[]{"2", "3"});
        mapParams.put("orgPersonId", orgperosonid);
        hashMap.put("mapParams", mapParams);

        HttpThread httpThread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {

                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = REFRESH_INFO_REQUEST_CODE1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                OnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, hashMap, PersonnalCertificateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);

    }

    //考试状态//初始化人员考试状态
    private void getkaoshiStatus() {
        showDialog("正在加载");
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("orgId", MyApplication.getInstance().getOrgId());
        hashMap.put("orgPersonId", orgperosonid);
        hashMap.put("idNo", getPersonBasicByIdBean.getOrgPersonBean().getIdNo());
        hashMap.put("isPass", 1);

        HttpThread httpThread = new HttpThread(Config.GET_TEST_STATUS, new HttpListener() {
            @Override

            public void onRequestFinish(BaseResponse response) {

                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETTESTSATUS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                OnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, hashMap, GetTestStatusTestResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);

    }


    /**
     * Queries the template list for category s within the current org, with an empty name filter,
     * and posts the reply under GETlACKCETTCATE.
     */
    private void SelectDate(String s) {
        orgids[0] = MyApplication.getInstance().getOrgId();
        Map<String, Object> hashMap = new HashMap<String, Object>();
        Map<String, Object> mapParams = new HashMap<String, Object>();
        hashMap.put("size", 0);
        hashMap.put("page", 0);
        mapParams.put("orgIds", orgids);
        mapParams.put("categoryId", s);
        mapParams.put("name", "");
        hashMap.put("mapParams", mapParams);

        HttpThread httpThread = new HttpThread(Config.QUREY_TEMPLATE_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETlACKCETTCATE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                OnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, hashMap, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);


    }


    // 刷新获取的数据
    private void updateRefreshData(Object object) {
        if (object == null) {
            Toast.makeText(OnePersonOneFileActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            PersonnalCertificateResponse response = (PersonnalCertificateResponse) object;
            if (response.getRows() != null && response.getRows().size() != 0) {
                size = response.getRows().size() + "";
            }

        }
    }


    // 刷新获取的数据专业操作证
    private void update23date(Object object) {
        if (object == null) {
            Toast.makeText(OnePersonOneFileActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            PersonnalCertificateResponse response = (PersonnalCertificateResponse) object;
            if (response.getRows() != null && response.getRows().size() != 0) {
                get23size = response.getRows().size() + "";
            }

        }
    }


    /**
     * The handler is created with the activity and uses the looper of the thread that constructs
     * it, so all branches below run on that thread. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case GETPERSONINFORMATION:
                    // A null reply means the request produced nothing; this branch stops without a
                    // toast and without starting the rest of the chain.
                    if (msg.obj == null)
                        return false;
                    GetPersonBasicResponse getPersonBasicResponse = (GetPersonBasicResponse) msg.obj;
                    // Only a "200" reply replaces the stored record, redraws the header and
                    // requests exam status; any other code leaves the earlier record and tiles as
                    // they were.
                    if (getPersonBasicResponse != null && getPersonBasicResponse.getCode().equals("200")) {
                        getPersonBasicByIdBean = getPersonBasicResponse.getData();
                        setDate();
                        getkaoshiStatus();
                    }
                    break;
                case GETTESTSATUS:
                    //初始化人员考试状态
                    Log.e("----2", "handleMessage: " + msg.obj);
                    if (msg.obj == null) {
                        Toast.makeText(OnePersonOneFileActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        GetTestStatusTestResponse getTestStatusTestResponse = (GetTestStatusTestResponse) msg.obj;
                        if (getTestStatusTestResponse != null && getTestStatusTestResponse.getCode().equals("200")) {
                            getTestStatusTestBean = getTestStatusTestResponse.getRows();
                        }
                    }
                    // The organization query runs whether or not the status reply succeeded, so
                    // the tiles are still built after a failed status request.
                    queryByOrgPerson();
                    break;

                // Certificate replies only update size; the grid is not notified here, so the new
                // value is shown at the next rebind.
                case REFRESH_INFO_REQUEST_CODE:
                    //特种作业证
                    Log.e("----1", "handleMessage: " + msg.obj);
                    updateRefreshData(msg.obj);
                    break;
                case REFRESH_INFO_REQUEST_CODE1:
                    //专业操作证
                    Log.e("----3", "handleMessage: " + msg.obj);
                    update23date(msg.obj);
                    break;

                case GETPERSONINFORMATION1:
                    //获取人员所在的组织和业务
                    if (msg.obj == null)
                        return false;
                    QureyByResponse qureyByResponse = (QureyByResponse) msg.obj;
                    if (qureyByResponse != null && qureyByResponse.getCode().equals("200")) {

                        // The list is rebuilt in place: it is cleared, the local "a" entry is put
                        // at index 0 and "b" at index 1, and the server rows are appended. For
                        // example, three server rows give five tiles.
                        if (qureyByOrgBeanBeans != null) {
                            qureyByOrgBeanBeans.clear();
                        }
                        QureyByOrgBeanBean QureyByOrgBeanBean = new QureyByOrgBeanBean();
                        QureyByOrgBeanBean.setCode("a");
                        qureyByOrgBeanBeans.add(0, QureyByOrgBeanBean);
                        QureyByOrgBeanBean QureyByOrgBeanBean1 = new QureyByOrgBeanBean();
                        QureyByOrgBeanBean1.setCode("b");
                        qureyByOrgBeanBeans.add(1, QureyByOrgBeanBean1);
                        qureyByOrgBeanBeans.addAll(qureyByResponse.getRows());
                        // A full notify rebinds every tile, so icons pick up the current size and
                        // exam-status values at this moment.
                        adapter.notifyDataSetChanged();


                    }
                    break;

            }


            return false;
        }
    });

    /**
     * Does nothing unless both the record and its org person bean are present.
     */
    private void setDate() {
        if (getPersonBasicByIdBean != null && getPersonBasicByIdBean.getOrgPersonBean() != null) {
            // Glide is only used while canLoadImage allows it for the view's context; the default
            // avatar is used both while loading and on error.
            if (getPersonBasicByIdBean.getPhotoImage() != null && AndroidLifecycleUtils.canLoadImage(head_iamge.getContext())) {
                if (getPersonBasicByIdBean.getPhotoImage().getFilePath().startsWith("https://")) {
                    Glide.with(this)
                            .load(getPersonBasicByIdBean.getPhotoImage().getFilePath())
                            .fitCenter()
                            .placeholder(R.drawable.morentouxiang)
                            .error(R.drawable.morentouxiang)
                            .into(head_iamge);
                } else {
                    Glide.with(this)
                            .load(Config.BASE + getPersonBasicByIdBean.getPhotoImage().getFilePath())
                            .fitCenter()
                            .placeholder(R.drawable.morentouxiang)
                            .error(R.drawable.morentouxiang)
                            .into(head_iamge);
                }
            }

            person_name.setText(getPersonBasicByIdBean.getOrgPersonBean().getFullName());
            person_professionnal.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getPostName());
            person_department.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getDepartmentName());
            String type = getPersonBasicByIdBean.getOrgPersonBean().getType();
            // The label set depends on the app's system code: "ccshs" uses its own wording for
            // types 2 and 3, while types 1, 4 and 5 read the same in both sets. A type outside 1
            // to 5 leaves the previous label in place.
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                if (type.equals("1")) {
                    person_calssfiy.setText("作业人员");
                } else if (type.equals("2")) {
                    person_calssfiy.setText("特殊工种");
                } else if (type.equals("3")) {
                    person_calssfiy.setText("安全管理人员(ABC)");
                } else if (type.equals("4")) {
                    person_calssfiy.setText("机驾人员");
                } else if (type.equals("5")) {
                    person_calssfiy.setText("管理人员");
                }
            } else {
                if (type.equals("1")) {
                    person_calssfiy.setText("作业人员");
                } else if (type.equals("2")) {
                    person_calssfiy.setText("特种作业人员");
                } else if (type.equals("3")) {
                    person_calssfiy.setText("安全管理人员");
                } else if (type.equals("4")) {
                    person_calssfiy.setText("机驾人员");
                } else if (type.equals("5")) {
                    person_calssfiy.setText("管理人员");
                }
            }
            person_idcard_num.setText(getPersonBasicByIdBean.getOrgPersonBean().getIdNo());
            // A null team name clears the view, so text from an earlier person record does not
            // remain.
            if (getPersonBasicByIdBean.getOrgPersonBean().getTeamName() != null) {
                person_team.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getTeamName());
            } else {
                person_team.setText("");
            }

            String certifiedStatus = getPersonBasicByIdBean.getOrgPersonBean().getCertifiedStatus();
            // Status "1" shows the yes label, any other non-null value shows the no label, and
            // null leaves the view unchanged.
            if (certifiedStatus != null) {
                if (certifiedStatus.equals("1")) {
                    tv_chizheng.setText("是");

                } else {
                    tv_chizheng.setText("否");
                }
            }


            // Null phone numbers are cleared to empty in the same way as the team name.
            if (getPersonBasicByIdBean.getOrgPersonBean().getCellphone() != null) {
                phone_num.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getCellphone());
            } else {
                phone_num.setText("");
            }


        }
    }


    /**
     * Two-button confirmation; cancel only closes the dialog, and confirm opens the edit screen
     * through startActivity() and then closes the dialog.
     */
    private void showConfirmDialog1() {
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("请确认是否修改人员信息？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyCustomDialog2.cancel();
            }
        }).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
                jyCustomDialog2.cancel();
            }
        }).show();
    }

    /**
     * No-argument overload that finishes this screen and opens RealNameRegistrationEdit with the
     * person id under "id"; the launch still works after finish because the activity is not
     * destroyed until later.
     */
    private void startActivity() {
        //去修改人员信息
        finish();
        Intent intent = new Intent(OnePersonOneFileActivity.this, RealNameRegistrationEdit.class);
        intent.putExtra("id", orgperosonid);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Runs the default back handling, which closes this screen.
                super.onBackPressed();
                break;
            case R.id.edit_text:
                changeUserInfo();


                break;

            case R.id.erweima:
                CreateQrCode();
                break;

            case R.id.head_iamge:
                displaySetting();

                break;
        }


    }


    private void GetDetailIfHaveData() {
    }

    /**
     * Packs the id-card data into a Bundle for IdCardInformationActivity. If the record or its id
     * card is missing, the screen opens with an empty bundle. Front and back image paths are
     * prefixed with Config.BASE, and the head image path is passed as it is.
     */
    public void changeUserInfo() {
        Bundle bundle = new Bundle();
        if (null != getPersonBasicByIdBean && null != getPersonBasicByIdBean.getIdCardBean()) {
            GetPersonBasicByIdBean.IdCardBeanBean idCardBean = getPersonBasicByIdBean.getIdCardBean();
            if (null != getPersonBasicByIdBean.getFrontImage()) {
                bundle.putString("frontImage", Config.BASE + getPersonBasicByIdBean.getFrontImage().getFilePath());
                bundle.putString("frontImageId", getPersonBasicByIdBean.getFrontImage().getId());
            }
            if (null != getPersonBasicByIdBean.getBackImage()) {
                bundle.putString("backImage", Config.BASE + getPersonBasicByIdBean.getBackImage().getFilePath());
                bundle.putString("backImageId", getPersonBasicByIdBean.getBackImage().getId());
            }
            if (null != idCardBean.getFile()) {
                bundle.putString("headImage", idCardBean.getFile().getFilePath());
                bundle.putString("headImageId", idCardBean.getFile().getId());
            }
            bundle.putString("address", idCardBean.getAddress());// 住址
            bundle.putString("name", idCardBean.getName());
            bundle.putString("nation", idCardBean.getNation());// 民族
            // Sex "1" maps to one label and any other value to the other.
            bundle.putString("sex", idCardBean.getSex().equals("1") ? "男" : "女");
            bundle.putString("issueUnit", idCardBean.getIssueUnit());// 签发机关
            bundle.putString("idNo", idCardBean.getIdNo());
            bundle.putString("personId", orgperosonid);
            bundle.putLong("birthday", idCardBean.getBirthday());
            bundle.putString("validPeriod", idCardBean.getValidPeriod());
            bundle.putString("isRealName", getPersonBasicByIdBean.getOrgPersonBean().getIsRealName());
            bundle.putString("idCardImgType", getPersonBasicByIdBean.getOrgPersonBean().getIdCardImgType());
            String code = getPersonBasicByIdBean.getOrgPersonBean().getCode();
            // The serial number is the last three characters of the person code, so a code
            // "AB00123" gives "123".
            bundle.putString("serialNumber", code.substring(code.length() - 3));
        }
        // The bundle is nested under the single "data" extra and is not spread across separate
        // extras.
        startActivity(new Intent(this, IdCardInformationActivity.class).putExtra("data", bundle));
    }

    /**
     * Grid adapter over qureyByOrgBeanBeans; each bind sets the tile's tap action, its label and
     * an icon chosen from the entry code and the activity's loaded state.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    OnePersonOneFileActivity.this).inflate(R.layout.onefile_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // The listener captures the position at bind time and reads the list entry at that
            // index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Codes "1" to "4", "6" and "7" open TransferPersonActivity with the same org
                    // and person extras, plus the entry id as categoryId and the code itself as
                    // moban_type; "b" opens the certificate screen and "5" shows the QR dialog.
                    // Taps on "a", "8" and any other code do nothing.
                    switch (qureyByOrgBeanBeans.get(position).getCode()) {
                        case "b":
                            //个人证书
                            Intent intent = new Intent(OnePersonOneFileActivity.this, PerosnCertificate.class);
                            intent.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent);
                            break;
                        case "1":
                            Intent intent1 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent1.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent1.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent1.putExtra("moban_type", "1");
                            intent1.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent1);
                            break;
                        case "2":
                            Intent intent2 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent2.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent2.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent2.putExtra("moban_type", "2");
                            intent2.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent2);
                            break;
                        case "3":
                            Intent intent3 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent3.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent3.putExtra("moban_type", "3");
                            intent3.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent3.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent3);
                            break;
                        case "4":
                            Intent intent4 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent4.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent4.putExtra("moban_type", "4");
                            intent4.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent4.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent4);
                            break;

                        case "5":
                            CreateQrCode();
                            break;
                        case "6":
                            Intent intent6 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent6.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent6.putExtra("moban_type", "6");
                            intent6.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent6.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent6);
                            break;
                        case "7":
                            Intent intent7 = new Intent(OnePersonOneFileActivity.this, TransferPersonActivity.class);
                            intent7.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                            intent7.putExtra("moban_type", "7");
                            intent7.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                            intent7.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                            startActivity(intent7);
                            break;

                    }


                }
            });
            // the tiles' names, as the new person file (NewOnePersonOneFileActivity) gives them
            holder.tv.setText("a".equals(qureyByOrgBeanBeans.get(position).getCode()) ? "实名制"
                    : "b".equals(qureyByOrgBeanBeans.get(position).getCode()) ? "证书信息" : qureyByOrgBeanBeans.get(position).getName());
            // Icons switch to their green variant when the tile's state is present: "a" needs a
            // non-empty id-card photo id, "b" a non-null size, "5" a non-empty exam list, and the
            // numeric codes a selected value of "1". Other codes keep whatever icon the recycled
            // holder already had.
            switch (qureyByOrgBeanBeans.get(position).getCode()) {
                case "a":
                    if (getPersonBasicByIdBean.getIdCardBean() != null && getPersonBasicByIdBean.getIdCardBean().getPhotoId() != null && !getPersonBasicByIdBean.getIdCardBean().getPhotoId().isEmpty()) {
                        holder.iconView.setImageResource(R.drawable.green_1);
                    } else {
                        holder.iconView.setImageResource(R.drawable.renyuanshimingzhi);
                    }

                    break;
                case "b":
                    if (size != null) {
                        holder.iconView.setImageResource(R.drawable.green_2);
                    } else {
                        holder.iconView.setImageResource(R.drawable.person_2);
                    }

                    break;
                case "1":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_3);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_3);
                    }

                    break;
                case "2":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_4);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_4);
                    }

                    break;
                case "3":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_5);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_5);
                    }
                    break;
                case "4":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_6);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_6);
                    }
                    break;
                case "5":
                    if (getTestStatusTestBean == null || getTestStatusTestBean.size() == 0) {
                        holder.iconView.setImageResource(R.drawable.person8);
                    } else {
                        if (getTestStatusTestBean.size() > 0) {

                            holder.iconView.setImageResource(R.drawable.green_8);

                        } else {

                            holder.iconView.setImageResource(R.drawable.person8);
                        }
                    }
                    break;

                case "6":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_7);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_7);
                    }
                    break;

                case "7":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_9);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_9);
                    }

                    break;
                case "8":
                    if (qureyByOrgBeanBeans.get(position).getSelected().equals("1")) {
                        holder.iconView.setImageResource(R.drawable.green_10);

                    } else {
                        holder.iconView.setImageResource(R.drawable.person_10);
                    }
                    break;


            }

        }

        @Override
        public int getItemCount() {
            // Zero until the first successful organization reply; after that the count includes
            // the two local tiles.
            return qureyByOrgBeanBeans.size();
        }

        /**
         * Holds the tile's icon and label views so each bind reuses them instead of looking them
         * up again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView
                        .findViewById(R.id.onefile_image);
                tv = (TextView) itemView.findViewById(R.id.onefile_tv);

            }

        }

    }
}
