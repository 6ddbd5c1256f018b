/*
 * Shows one person's profile screen: header fields come from a person-by-id lookup, and a
 * four-column grid of file tiles turns green when the matching record exists. Each onResume starts
 * two independent requests, the person lookup and a count of certificates in status "1". Their
 * callbacks post Messages to mHandler, which is created on the main thread, so all UI work happens
 * there. A successful person result chains the exam-status request, and its reply, even a failed
 * one, triggers the category query that rebuilds qureyByOrgBeanBeans and refreshes HomeAdapter;
 * the adapter reads the person bean, size and the exam rows only when it binds.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Implements View.OnClickListener so the edit icon, back button and QR icon share the single
 * onClick switch below.
 */
public class NewOnePersonOneFileActivity extends BaseRequestActivity implements View.OnClickListener {
    private ImageView head_iamge;
    private TextView person_name;
    private TextView person_professionnal;
    private TextView person_department;
    private TextView person_calssfiy;
    private TextView person_team;
    private TextView person_idcard_num;
    private TextView tv_chizheng;
    private TextView phone_num, person_post;
    private RecyclerView file_grideView;
    private HomeAdapter adapter;
    private View back;
    /**
     * Person id taken from the "idNum" extra; it goes into every request built here and is passed
     * on to the sign and edit screens.
     */
    private String orgperosonid;
    private String flg;
    private ImageView edit_text;
    /**
     * Stays null until the first person lookup returns code "200". The grid list is filled only
     * later in that same chain, so the adapter and its click handlers can dereference it.
     */
    private GetPersonBasicByIdBean getPersonBasicByIdBean;
    private ImageView erweima;
    /**
     * Message codes routed by mHandler; each request listener tags its response with one of these
     * before posting it.
     */
    private final int GETPERSONINFORMATION1 = 100002;
    private static final int GETPERSONINFORMATION = 10001;
    private static final int GETTESTSATUS = 10002;
    /**
     * Count of status "1" certificates kept as text, or null when none has been seen; a response
     * with no rows leaves any earlier value in place, and the "b" tile turns green whenever it is
     * non-null.
     */
    private String size;
    /**
     * Same kind of count for certificates in status "2" or "3", filled by update23date.
     */
    private String get23size;
    /**
     * Static, so other screens can read the post name of the person last shown; setData sets it to
     * "" when the post name is null.
     */
    public static String likeName;//任职岗位
    /**
     * Backing list for HomeAdapter; after a successful category query it holds two local entries
     * with codes "a" and "b", followed by the server rows.
     */
    private List<QureyByOrgBeanBean> qureyByOrgBeanBeans = new ArrayList<>();
    private String PersonId;
    private final int GETlACKCETTCATE = 103;
    /**
     * One-slot array reused by SelectDate to send the current org id as the "orgIds" list.
     */
    private String[] orgids = new String[1];
    /**
     * Holds the uptime of the last three taps, oldest first, for the triple-tap check in
     * displaySetting.
     */
    private long[] mClocks = new long[3];
    /**
     * Exam-status rows from the last successful GETTESTSATUS reply; a non-empty list turns the
     * "sjjykh" tile green.
     */
    private List<GetTestStatusTestBean>getTestStatusTestBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_person_one_file);
        // initDate must run after setContentView because it looks up and hides the team and post
        // rows of the inflated layout.
        initDate();
        initView();
    }

    private void initView() {
        edit_text = findViewById(R.id.edit_text);
        edit_text.setOnClickListener(NewOnePersonOneFileActivity.this);
        file_grideView = findViewById(R.id.file_grideView);
        // Four tiles per row; the adapter lays them out in list order, so the two local tiles
        // always take the first two cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        file_grideView.setLayoutManager(gridLayoutManager);
        // 加载数据
        adapter = new HomeAdapter();
        file_grideView.setAdapter(adapter);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        head_iamge = findViewById(R.id.head_iamge);
        head_iamge.setOnClickListener(this);
        person_name = findViewById(R.id.person_name);
        tv_chizheng = findViewById(R.id.tv_chizheng);
        person_idcard_num = findViewById(R.id.person_idcard_num);
        person_professionnal = findViewById(R.id.person_professionnal);
        person_department = findViewById(R.id.person_department);
        person_calssfiy = findViewById(R.id.person_calssfiy);
        person_team = findViewById(R.id.person_team);
        phone_num = findViewById(R.id.phone_num);
        file_grideView = findViewById(R.id.file_grideView);
        erweima = findViewById(R.id.erweima);
        erweima.setOnClickListener(this);

        person_post = findViewById(R.id.person_post);
    }

    private void initDate() {
        // The person id arrives under the key "idNum", not "id" as the edit screen expects.
        orgperosonid = getIntent().getStringExtra("idNum");
        flg = getIntent().getStringExtra("flg");
        // Org type "3" shows the team row and hides the post row; any other value, including null,
        // does the reverse.
        if (MyApplication.getOrgtype() != null && MyApplication.getOrgtype().equals("3")) {
            findViewById(R.id.team_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.post_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.team_ll).setVisibility(View.GONE);
            findViewById(R.id.post_ll).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, refreshes the profile and grid whenever the screen
        // comes back to the front, for example after returning from a detail screen.
        GetPersonInformation();
        initGetRosterData();


    }


    /**
     * Shifts the tap window and opens SignAllActivity when three taps fall within one second.
     * Example: taps at uptime 5000, 5400 and 5900 give 5900 - 5000 = 900, which is at most 1000,
     * so it opens; a third tap at 6100 gives 1100 and does nothing.
     */
    private void displaySetting() {
        //将mClocks数组向前移动一位
        System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
        //给数组最后一个赋值SystemClock.uptimeMillis()开机到现在的毫秒
        mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();
        //连续三次点击在1秒内则跳转
        if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {
            Intent intent = new Intent(NewOnePersonOneFileActivity.this, SignAllActivity.class);
            intent.putExtra("orgPersonId", orgperosonid);
            // Reads the entry time from the loaded person bean, so this path needs a finished
            // person lookup.
            intent.putExtra("time", getPersonBasicByIdBean.getOrgPersonBean().getInTime());
            startActivity(intent);
            finish();
            // Clearing the window means the next three taps start a new count instead of reusing
            // old timestamps.
            mClocks = new long[3];
        }

    }

    /**
     * Created on the main thread, so it runs every posted response there; each case unpacks
     * msg.obj according to the code its sender put in msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    Log.e("----1", "handleMessage: " + msg.obj);
                    updateRefreshData(msg.obj);
                    break;
                case REFRESH_INFO_REQUEST_CODE1:
                    Log.e("----3", "handleMessage: " + msg.obj);
                    update23date(msg.obj);
                    break;
                case GETPERSONINFORMATION:
                    // A null response stops the chain here, so neither the exam-status request nor
                    // the grid rebuild runs.
                    if (msg.obj == null) return;
                    GetPersonBasicResponse getPersonBasicResponse = (GetPersonBasicResponse) msg.obj;
                    if (getPersonBasicResponse != null && getPersonBasicResponse.getCode().equals("200")) {
                        getPersonBasicByIdBean = getPersonBasicResponse.getData();
                        setData();
                        // Called only after the bean is assigned, because getkaoshiStatus reads
                        // the id number from it.
                        getkaoshiStatus();
                    }
                    break;
                case GETTESTSATUS:
                    Log.e("----2", "handleMessage: " + msg.obj);
                    if (msg.obj == null) {
                        Toast.makeText(NewOnePersonOneFileActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        GetTestStatusTestResponse getTestStatusTestResponse = (GetTestStatusTestResponse) msg.obj;
                        if (getTestStatusTestResponse != null && getTestStatusTestResponse.getCode().equals("200")) {
                            getTestStatusTestBean = getTestStatusTestResponse.getRows();

                        }
                    }
                    // Runs whatever the exam reply was, so a failed status request still leads to
                    // the grid being built; the tile simply stays without a green background.
                    queryByOrgPerson();
                    break;
                case GETPERSONINFORMATION1:
                    if (msg.obj == null) return;
                    QureyByResponse qureyByResponse = (QureyByResponse) msg.obj;
                    if (qureyByResponse != null && qureyByResponse.getCode().equals("200")) {
                        // Rebuilds the list from scratch on each successful reply. Example: three
                        // server rows give five tiles, "a" at 0, "b" at 1 and the rows at 2 to 4.
                        if (qureyByOrgBeanBeans != null) {
                            qureyByOrgBeanBeans.clear();
                        }
                        QureyByOrgBeanBean qureyByOrgBeanBean = new QureyByOrgBeanBean();
                        qureyByOrgBeanBean.setCode("a");
                        qureyByOrgBeanBeans.add(0, qureyByOrgBeanBean);
                        QureyByOrgBeanBean qureyByOrgBeanBean1 = new QureyByOrgBeanBean();
                        qureyByOrgBeanBean1.setCode("b");
                        qureyByOrgBeanBeans.add(1, qureyByOrgBeanBean1);
                        qureyByOrgBeanBeans.addAll(qureyByResponse.getRows());
                        // The only place here that refreshes the grid, so tile colours reflect
                        // size and exam rows as they stood when this reply arrived.
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public void GetPersonInformation() {
        // The URL is built before the null check; with a null constant the method returns without
        // sending anything.
        String url =  Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + orgperosonid;
        if (Config.QUREY_PESON_INFO_BY_PERSONID == null) return;
        // A GET request whose listener only forwards the parsed GetPersonBasicResponse to mHandler
        // as GETPERSONINFORMATION.
        RequestData request = new RequestData(url, GetPersonBasicResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        });
        request.sendGet();
    }

    public void queryByOrgPerson() {
        // Asks for the file categories of this person within the current org; the reply becomes
        // the grid tiles after the two local ones.
        String url = Config.POST_QUREY_ORGBEAN_NEW + "?orgPersonId=" + orgperosonid + "&orgId=" + MyApplication.getInstance().getOrgId();

        RequestData request = new RequestData(url, QureyByResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        });
        request.sendGet();
    }

    //生成二维码
    private void CreateQrCode() {
        // The dialog gets no arguments here, so whatever it shows comes from its own code.
        DialogFragmentQRcode dialogFragmentQRcode = new DialogFragmentQRcode();
        dialogFragmentQRcode.show(getFragmentManager(), "qr_dialog");
    }

    /**
     * Codes for the two certificate-count replies, handled by updateRefreshData and update23date.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    private static final int REFRESH_INFO_REQUEST_CODE1 = 102;

    private void initGetRosterData() {

        // Shows the loading dialog from the base activity before the certificate count request
        // goes out.
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        // Paging values are both 0; the filter sits in the nested mapParams map under "statusArr"
        // and "orgPersonId".
        params.put("size", 0);
        params.put("page", 0);
        mapParams.put("statusArr", new String[]{"1"});
        mapParams.put("orgPersonId", orgperosonid);
        params.put("mapParams", mapParams);
        HttpThread thread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, params, PersonnalCertificateResponse.class);
        // Queued on the application's shared request queue rather than sent directly like the GET
        // requests above.
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Same request as initGetRosterData but filtered on statuses "2" and "3", with replies tagged
     * REFRESH_INFO_REQUEST_CODE1.
     */
    private void initGetNotRosterData() {
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        params.put("size", 0);
        params.put("page", 0);
        mapParams.put("statusArr", new String[]{"2", "3"});
        mapParams.put("orgPersonId", orgperosonid);
        params.put("mapParams", mapParams);
        HttpThread thread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = REFRESH_INFO_REQUEST_CODE1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, params, PersonnalCertificateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Posts org id, person id and, when the bean holds one, the id number; a missing id number
     * simply leaves that key out.
     */
    private void getkaoshiStatus() {
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", MyApplication.getInstance().getOrgId());
        params.put("orgPersonId", orgperosonid);
        if (getPersonBasicByIdBean.getOrgPersonBean() != null && getPersonBasicByIdBean.getOrgPersonBean().getIdNo() != null) {
            params.put("idNo", getPersonBasicByIdBean.getOrgPersonBean().getIdNo());
        }

        HttpThread thread = new HttpThread(Config.GET_TEST_STATUS, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETTESTSATUS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, params, GetTestStatusTestResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * 查询模板数据
     **/
    private void SelectDate(String categoryId) {
        // Writes the current org id into the shared one-slot array each call before it is put in
        // the params.
        orgids[0] = MyApplication.getInstance().getOrgId();
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        params.put("size", 0);
        params.put("page", 0);
        mapParams.put("orgIds", orgids);
        mapParams.put("categoryId", categoryId);
        // Sends an empty name together with the category id and org ids.
        mapParams.put("name", "");
        params.put("mapParams", mapParams);
        HttpThread thread = new HttpThread(Config.QUREY_TEMPLATE_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                // The reply is posted to mHandler under GETlACKCETTCATE.
                message.what = GETlACKCETTCATE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewOnePersonOneFileActivity.this.onNotLogin(response);
            }
        }, params, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * A null response shows the request-error toast; otherwise size becomes the row count as text,
     * for example 4 rows give "4".
     */
    private void updateRefreshData(Object data) {
        if (data == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            PersonnalCertificateResponse myResponse = (PersonnalCertificateResponse) data;
            if (myResponse.getRows() != null && myResponse.getRows().size() != 0) {
                size = myResponse.getRows().size() + "";
            }
        }
    }

    /**
     * Mirrors updateRefreshData for the status "2" and "3" count, writing get23size.
     */
    private void update23date(Object data) {
        if (data == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            PersonnalCertificateResponse myResponse = (PersonnalCertificateResponse) data;
            if (myResponse.getRows() != null && myResponse.getRows().size() != 0) {
                get23size = myResponse.getRows().size() + "";
            }
        }
    }

    private void setData() {
        // Nothing is shown until the bean and its person record are both present.
        if (getPersonBasicByIdBean == null || getPersonBasicByIdBean.getOrgPersonBean() == null) {
            return;
        }
        if (getPersonBasicByIdBean.getPhotoImage() != null) {
            if (AndroidLifecycleUtils.canLoadImage(head_iamge.getContext())) {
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
        }
        person_name.setText(getPersonBasicByIdBean.getOrgPersonBean().getFullName());
        person_professionnal.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getPostName());
        person_department.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getDepartmentName());
        // Only this field maps a null post name to ""; the text views above use string
        // concatenation instead.
        likeName = getPersonBasicByIdBean.getOrgPersonBean().getPostName() != null ? getPersonBasicByIdBean.getOrgPersonBean().getPostName().toString() : "";

        String type = getPersonBasicByIdBean.getOrgPersonBean().getType();
        // The type labels depend on the system code: under "ccshs" types 2 and 3 get different
        // wording from the default branch, and types outside 1 to 5 leave the old text.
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
        if (getPersonBasicByIdBean.getOrgPersonBean().getTeamName() != null) {
            person_team.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getTeamName());
        } else {
            person_team.setText("");
        }
        if (getPersonBasicByIdBean.getOrgPersonBean().getPostName() != null) {
            person_post.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getPostName());
        } else {
            person_post.setText("");
        }

        // Status "1" shows yes, any other value shows no, and null leaves the text unchanged.
        String certifiedStatus = getPersonBasicByIdBean.getOrgPersonBean().getCertifiedStatus();
        if (certifiedStatus != null) {
            if (certifiedStatus.equals("1")) {
                tv_chizheng.setText("是");
            } else {
                tv_chizheng.setText("否");
            }
        }

        // Team, post and phone fall back to an empty string when null so a value from an earlier
        // load is not kept.
        if (getPersonBasicByIdBean.getOrgPersonBean().getCellphone() != null) {
            phone_num.setText("" + getPersonBasicByIdBean.getOrgPersonBean().getCellphone());
        } else {
            phone_num.setText("");
        }

    }

    @Override
    protected void onRestart() {
        // Binds the views again and builds a new adapter over the same list before onResume
        // reloads, so existing tiles stay visible until new data arrives.
        initDate();
        initView();
        super.onRestart();
    }


    private void showConfirmDialog1() {
        // A two-button dialog with its title hidden; only the confirm button goes on to the edit
        // screen.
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

    private void startActivity() {
        // Finishes this screen before starting the edit screen, so going back from the edit screen
        // does not return here.
        finish();
        Intent intent = new Intent(NewOnePersonOneFileActivity.this, RealNameRegistrationEdit.class);
        // The edit screen receives the person id under the key "id".
        intent.putExtra("id", orgperosonid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text:
                showConfirmDialog1();
                break;
            case R.id.back:
                // Calls the base class back handling directly.
                super.onBackPressed();
                break;
            case R.id.erweima:
                CreateQrCode();
                break;
        }
    }

    /**
     * Binds each entry of qureyByOrgBeanBeans to a tile; entries with a code get fixed icons and
     * labels, entries without one use the server name and image.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyViewHolder(LayoutInflater.from(NewOnePersonOneFileActivity.this)
                    .inflate(R.layout.onefile_item_new, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
            // A non-empty code marks a tile with fixed content: the two local codes "a" and "b",
            // or "sjjykh" if a server row carries it.
            if (!TextUtils.isEmpty(qureyByOrgBeanBeans.get(i).getCode())) {
                switch (qureyByOrgBeanBeans.get(i).getCode()) {
                    case "a":
                        myViewHolder.x.setImageResource(R.drawable.real_name);
                        myViewHolder.tv.setText("实名制");
                        // The real-name tile is green only when the ID card record has a non-empty
                        // photo id; a missing card record or photo id clears the background.
                        if (getPersonBasicByIdBean.getIdCardBean() == null || getPersonBasicByIdBean.getIdCardBean().getPhotoId() == null || "".equals(getPersonBasicByIdBean.getIdCardBean().getPhotoId())) {
                            myViewHolder.linearLayout.setBackground(null);
                        } else {
                            myViewHolder.linearLayout.setBackgroundResource(R.drawable.bg_one_file_green);
                        }
                        break;
                    case "b":
                        myViewHolder.x.setImageResource(R.drawable.certificate);
                        myViewHolder.tv.setText("证书信息");
                        // Turns green once a status "1" certificate count has been stored,
                        // whatever its value.
                        if (size != null) {
                            myViewHolder.linearLayout.setBackgroundResource(R.drawable.bg_one_file_green);
                        } else {
                            myViewHolder.linearLayout.setBackground(null);
                        }
                        break;
                    case "sjjykh":
                        myViewHolder.x.setImageResource(R.drawable.safety_education_assessment);
                        myViewHolder.tv.setText("三级安全教育考核");
                        // An empty or missing exam list clears the background; any non-empty list
                        // turns the tile green.
                        if (getTestStatusTestBean == null || getTestStatusTestBean.size() == 0) {
                            myViewHolder.linearLayout.setBackground(null);
                        } else {
                            if (getTestStatusTestBean.size() > 0) {
                                myViewHolder.linearLayout.setBackgroundResource(R.drawable.bg_one_file_green);
                            } else {
                                myViewHolder.linearLayout.setBackground(null);
                            }
                        }

                        break;
                }
            } else {
                // Tiles without a code show the server name and an image under Config.BASE, with
                // the real-name icon as placeholder and error image.
                if (!TextUtils.isEmpty(qureyByOrgBeanBeans.get(i).getName())) {

                    myViewHolder.tv.setText(qureyByOrgBeanBeans.get(i).getName());
                }
                if (!TextUtils.isEmpty(qureyByOrgBeanBeans.get(i).getFileUrl())) {
                    Glide.with(NewOnePersonOneFileActivity.this)
                            .load(Config.BASE + qureyByOrgBeanBeans.get(i).getFileUrl())
                            .centerCrop()
                            .placeholder(R.drawable.real_name).error(R.drawable.real_name)
                            .into(myViewHolder.x);
                }

                // Only a "1" selection turns the tile green; any other non-null value clears it,
                // and null leaves the background as it was.
                if (qureyByOrgBeanBeans.get(i).getSelected() != null) {
                    if (qureyByOrgBeanBeans.get(i).getSelected().equals("1")) {
                        myViewHolder.linearLayout.setBackgroundResource(R.drawable.bg_one_file_green);

                    } else {
                        myViewHolder.linearLayout.setBackground(null);
                    }
                }


            }

            // The listener keeps the position it was bound with and looks the entry up again when
            // tapped.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(qureyByOrgBeanBeans.get(i).getCode())) {
                        switch (qureyByOrgBeanBeans.get(i).getCode()) {
                            case "a":
                                break;
                            case "b":
                                // Opens the certificate list for this person, passing org id and
                                // person id from the loaded bean.
                                Intent intent = new Intent(NewOnePersonOneFileActivity.this, PerosnCertificate.class);
                                intent.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                                intent.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                                startActivity(intent);
                                break;
                            case "sjjykh":
                                CreateQrCode();
                                break;
                        }
                    } else {
                        // Tiles without a code open the category screen with the tile's id as
                        // categoryId, its name, and the person's org and person ids.
                        Intent intent4 = new Intent(NewOnePersonOneFileActivity.this, NewTransferPersonActivity.class);
                        intent4.putExtra("categoryId", qureyByOrgBeanBeans.get(i).getId());
                        intent4.putExtra("orgId", getPersonBasicByIdBean.getOrgPersonBean().getOrgId());
                        intent4.putExtra("name", qureyByOrgBeanBeans.get(i).getName());
                        intent4.putExtra("personId", getPersonBasicByIdBean.getOrgPersonBean().getId());
                        startActivity(intent4);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the category query first succeeds, so the grid is empty before then.
            return qureyByOrgBeanBeans.size();
        }


        /**
         * Holds the icon, label and the layout whose background carries the green state.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView x;
            TextView tv;
            LinearLayout linearLayout;

            public MyViewHolder(View itemView) {
                super(itemView);
                x = (ImageView) itemView.findViewById(R.id.onefile_image);
                tv = (TextView) itemView.findViewById(R.id.onefile_tv);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.content_ll);
            }
        }
    }
}
