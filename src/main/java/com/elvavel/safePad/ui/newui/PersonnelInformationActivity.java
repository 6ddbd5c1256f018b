/*
 * Shows one person's profile card and routes the user to related screens. Each onResume sends four
 * GET requests through RequestData: person detail, record counts, the record category grid, and
 * the WeChat bind status. Each HttpListener posts its reply to mHandler under its own message
 * code, and the handler updates the views on the main thread. The person-detail reply is stored in
 * getPersonBasicResponse, idNo and signaturePicUrl, which the click handlers later read to fill
 * the extras of the activities they start. Unbinding goes through a confirm dialog and a fifth
 * request, and its reply switches the bind and unbind panels back.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.RecordAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetPersonBasicByIdBean;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.QureyByOrgBeanBean;
import com.elvavel.safePad.bean.QureyByResponse;
import com.elvavel.safePad.bean.RecordSituationBean;
import com.elvavel.safePad.bean.WeChatBindResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonnelInformationActivity extends BaseRequestActivity implements View.OnClickListener {
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_head)
    ImageView ivHead;

    /**
     * The field names do not match the ids. setData writes the ID-card sex, age and nation line
     * here.
     */
    @Bind(R.id.tv_baseinfo)
    TextView tvBase;
    /**
     * setData shows the department name in this view, despite the field name and the id.
     */
    @Bind(R.id.tv_tmnumber)
    TextView tvDepartMent;
    /**
     * Holds the person-type label that setData chooses from the type code.
     */
    @Bind(R.id.tv_tmname)
    TextView tvClassify;
    /**
     * setData writes the person's ID number here.
     */
    @Bind(R.id.tv_evideneset)
    TextView tvCertificateNo;
    /**
     * setData writes the person's cellphone here.
     */
    @Bind(R.id.tv_serialnum)
    TextView tvPhone;
    @Bind(R.id.tv_enter_time)
    TextView tvEnterTime;
    @Bind(R.id.tv_defaultmid)
    TextView tvTeam;
    @Bind(R.id.button_batch)
    Button btnBatchRecord;
    @Bind(R.id.tv_stationsatu)
    TextView tvStationSatu;
    @Bind(R.id.rv_record)
    RecyclerView rv_record;
    @Bind(R.id.rel_root)
    RelativeLayout relRoot;
    @Bind(R.id.btn_change)
    Button btnChange;
    @Bind(R.id.tv_bind)
    TextView tvBind;
    @Bind(R.id.lin_Bind)
    LinearLayout linBind;
    @Bind(R.id.unbind)
    TextView tvUnbind;
    @Bind(R.id.rel_unbind)
    RelativeLayout relUnbind;
    @Bind(R.id.tv_wechat_name)
    TextView tvWeChatName;
    @Bind(R.id.iv_realName)
    ImageView ivRealName;
    @Bind(R.id.iv_face)
    ImageView ivFace;
    @Bind(R.id.iv_signature)
    ImageView ivSign;
    @Bind(R.id.button_batchSign)
    Button btnBatchSign;

    @Bind(R.id.tv_record_num)
    TextView tvRecordNum;
    @Bind(R.id.tv_time_num)
    TextView tvTimeNum;
    @Bind(R.id.tv_safe_num)
    TextView tvSafeNum;
    @Bind(R.id.tv_certificate)
    TextView tvCertificateNum;
    /**
     * The adapter wraps the same list object as qureyByOrgBeanBeans. GET_RECORD therefore refills
     * that list in place and only calls notifyDataSetChanged.
     */
    private RecordAdapter adapter;

    /**
     * These are the message codes for mHandler. Each request method sends its reply under exactly
     * one of them, so the five values must stay distinct.
     */
    public static final int GET_PERSON_INFO = 1;
    public static final int GET_RECORD = 2;
    public static final int MSG_QUERY_RECORD_SITUATION = 3;

    private static final int QUERY_WECHAT_BIND = 4;

    private static final int UNBIND_CODE = 5;

    /**
     * Starts empty, not null, so the lin_Bind click can call isEmpty() before person info has
     * arrived. setData overwrites it.
     */
    private String idNo = "";
    private String signaturePicUrl;

    /**
     * Created once in onCreate and shared with the adapter. Assigning a new list later would leave
     * the grid showing the old one.
     */
    private List<QureyByOrgBeanBean> qureyByOrgBeanBeans;
    /**
     * Read from the "idNum" intent extra. Every request and every started activity uses it as the
     * person's id.
     */
    private String personId;
    /**
     * When it equals "1", the first successful person-info reply shows the batch-filing tip. The
     * field is then set to "", so later resumes do not show the tip again.
     */
    private String flg;
    /**
     * Cached from the person-info reply for the "sjjykh" item click. That click passes "" while
     * this is still null.
     */
    private String fullName;
    private String postName;
    private MyDialog unbindDialog;
    private MyDialog tipDialog;
    /**
     * Static and public, so the last post name loaded is visible outside this instance. setData
     * also pushes the value into MyApplication.
     */
    public static String likeName;

    /**
     * Created during construction of the activity, so it runs on the main looper. Network
     * callbacks hand their results here so that views are only touched on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PERSON_INFO:
                    // Every case dismisses the one shared loading dialog. The dialog shown in
                    // onResume therefore closes when the first of the four replies arrives,
                    // whichever it is.
                    dismissDialog();
                    if (msg.obj == null) {
                        return false;
                    }
                    // Kept in the field so changeUserInfo, onClick and the tip dialog can read the
                    // person data later.
                    getPersonBasicResponse = (GetPersonBasicResponse) msg.obj;
                    if (getPersonBasicResponse.getCode().equals("200") && getPersonBasicResponse.getData() != null) {
                        fullName = getPersonBasicResponse.getData().getOrgPersonBean().getFullName();
                        postName = getPersonBasicResponse.getData().getOrgPersonBean().getPostName();
                        setData(getPersonBasicResponse.getData());
                        if (flg != null && flg.equals("1")) {
                            // The dialog is inflated once and reused. The button listeners are
                            // attached again on each show, and they replace the previous ones.
                            if (tipDialog == null) {
                                View popView = getLayoutInflater().inflate(R.layout.dialog_tip_batchfilling, null);
                                tipDialog = new MyDialog(PersonnelInformationActivity.this, popView, R.style.DialogTheme);
                            }
                            Button btn_go = (Button) tipDialog.findViewById(R.id.button_go);
                            Button btn_cancel = (Button) tipDialog.findViewById(R.id.button_cancel);
                            btn_go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    Intent intent = new Intent(PersonnelInformationActivity.this, BatchFilingActivity.class);
                                    // The extras match what the button_batch click sends, so both
                                    // routes open BatchFilingActivity the same way.
                                    intent.putExtra("orgId", getPersonBasicResponse.getData().getOrgPersonBean().getOrgId());
                                    intent.putExtra("idNo", idNo);
                                    intent.putExtra("postName", getPersonBasicResponse.getData().getOrgPersonBean().getPostName());
                                    intent.putExtra("orgPersonId", personId);
                                    intent.putExtra("time", getPersonBasicResponse.getData().getOrgPersonBean().getInTime());
                                    startActivity(intent);
                                }
                            });
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setCancelable(false);
                            tipDialog.setCanceledOnTouchOutside(false);
                            // The reply can arrive after the activity is destroyed, and showing a
                            // dialog on a destroyed activity fails. In that case flg is left
                            // unchanged.
                            if (isDestroyed()) {
                                return false;
                            }
                            tipDialog.show();
                            flg = "";
                        }
                    } else {
                        ToastUtil.showToast(PersonnelInformationActivity.this, getPersonBasicResponse.getMessage());
                    }
                    break;
                case GET_RECORD:
                    dismissDialog();
                    if (msg.obj == null) {
                        return false;
                    }
                    QureyByResponse response = (QureyByResponse) msg.obj;
                    if (response != null && response.getCode().equals("200")) {
                        // The list is cleared and refilled instead of being replaced, which keeps
                        // the adapter's reference valid. Repeated resumes therefore do not
                        // duplicate items.
                        if (qureyByOrgBeanBeans != null) {
                            qureyByOrgBeanBeans.clear();
                        }
                        qureyByOrgBeanBeans.addAll(response.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_QUERY_RECORD_SITUATION:
                    dismissDialog();
                    // Unlike the other cases, a null reply here shows the generic request-error
                    // toast rather than returning silently.
                    RecordSituationBean bean = (RecordSituationBean) msg.obj;
                    if (bean == null) {
                        Toast.makeText(PersonnelInformationActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // On a non-200 code the four counters keep their previous text, and the server
                    // message is shown as a long toast.
                    if(bean.getCode().equals("200")){
                        tvRecordNum.setText(bean.getData().getAttendProjectTimes());
                        tvSafeNum.setText(bean.getData().getDiscloseTimes());
                        tvCertificateNum.setText(bean.getData().getCertificationNum());
                        tvTimeNum.setText(bean.getData().getEducationHours());
                    }else{
                        Toast.makeText(PersonnelInformationActivity.this, bean.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    break;
                case QUERY_WECHAT_BIND:
                    dismissDialog();
                    WeChatBindResponse response1 = (WeChatBindResponse) msg.obj;
                    if (response1 == null) {
                        return false;
                    }

                    // A 200 reply with null data means there is no binding, so the bind entry
                    // stays visible. Non-null data hides it and shows the unbind row with the
                    // nickname, or "" when the nickname is null.
                    if (response1.getCode().equals("200")) {
                        if (response1.getData() != null) {
                            linBind.setVisibility(View.GONE);
                            relUnbind.setVisibility(View.VISIBLE);
                            // Underlines the unbind text so it reads as a link. Its click is
                            // handled in onClick under R.id.unbind.
                            tvUnbind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            if(response1.getData().getNickName() != null){
                                tvWeChatName.setText(response1.getData().getNickName());
                            }else {
                                tvWeChatName.setText("");
                            }
                        }
                    } else {
                        ToastUtil.showToast(PersonnelInformationActivity.this, response1.getMessage());
                    }
                    break;
                case UNBIND_CODE:
                    dismissDialog();
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse == null) {
                        return false;
                    }

                    // A successful unbind restores the bind entry and hides the unbind row. No new
                    // bind-status query is sent.
                    if (baseResponse.getCode().equals("200")) {
                        linBind.setVisibility(View.VISIBLE);
                        relUnbind.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showToast(PersonnelInformationActivity.this, "解绑失败");
                    }
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage. Since this
            // Handler is built from a callback, that method is the empty default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_personnel_info_card);
        // Must come before any use of a bound view, including the background set on the next line.
        ButterKnife.bind(this);
        relRoot.setBackgroundResource(R.drawable.pad_bg_person);
        personId = getIntent().getStringExtra("idNum");
        // flg stays null when the extra is absent, and the GET_PERSON_INFO case then skips the tip
        // dialog.
        if (getIntent().getStringExtra("flg") != null) {
            flg = getIntent().getStringExtra("flg");
        }
        qureyByOrgBeanBeans = new ArrayList<>();
        // Lays the record categories out in four columns.
        rv_record.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new RecordAdapter(this, qureyByOrgBeanBeans);
        rv_record.setAdapter(adapter);
        btnBatchRecord.setOnClickListener(this);
        btnBatchSign.setOnClickListener(this);
        linBind.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        // Routes by position and code. Position 0 with "lwgz" and position 1 with "gzk" open their
        // own lists. "sjjykh" at any position opens the safety check list. Everything else opens
        // RecordListActivity for that category id. For example, "gzk" at position 2 falls through
        // to RecordListActivity.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                if (position == 0 && qureyByOrgBeanBeans.get(position).getCode() != null && qureyByOrgBeanBeans.get(position).getCode().equals("lwgz")) {
                    startActivity(new Intent(PersonnelInformationActivity.this, LaborContractListActivity.class).putExtra("personId", personId));
                } else if (position == 1 && qureyByOrgBeanBeans.get(position).getCode() != null && qureyByOrgBeanBeans.get(position).getCode().equals("gzk")) {
                    startActivity(new Intent(PersonnelInformationActivity.this, PayCardListActivity.class).putExtra("personId", personId));
                } else if (qureyByOrgBeanBeans.get(position).getCode() != null && qureyByOrgBeanBeans.get(position).getCode().equals("sjjykh")) {
                    Intent intent = new Intent(PersonnelInformationActivity.this, SafeEducationCheckList.class);
                    // The org id comes from MyApplication, not from the person's record, unlike
                    // the batch-filing extras.
                    intent.putExtra("orgId", MyApplication.getInstance().getOrgId());
                    intent.putExtra("idNo", idNo);
                    intent.putExtra("orgPersonId", personId);
                    intent.putExtra("fullName", fullName != null ? fullName : "");
                    intent.putExtra("postName", postName != null ? postName : "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonnelInformationActivity.this, RecordListActivity.class);
                    intent.putExtra("categoryId", qureyByOrgBeanBeans.get(position).getId());
                    intent.putExtra("orgId", MyApplication.getInstance().getOrgId());
                    intent.putExtra("idNo", idNo);
                    intent.putExtra("name", qureyByOrgBeanBeans.get(position).getName());
                    intent.putExtra("signaturePicUrl", signaturePicUrl);
                    intent.putExtra("personId", personId);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The dialog must be created before showDialog. The requests below are sent on every
        // resume, so returning from any child screen reloads all four sections.
        createLoadingDialog(this);
        showDialog("正在加载数据...");
        // The four requests are not chained, so their replies can reach mHandler in any order.
        queryPersonInfo(personId);
        queryRecordSituation(personId);
        queryRecord(personId);
        queryIsBindWeChat(personId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on mHandler so they are not handled after the activity is
        // torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void queryIsBindWeChat(String bindId) {
        // bindId is appended to the query string as given. The typed WeChatBindResponse is
        // delivered through the HttpListener as a BaseResponse and cast back in the handler.
        RequestData requestData = new RequestData(Config.QUERY_BIND_WECHAT + "?" + "bindId=" + bindId, WeChatBindResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = QUERY_WECHAT_BIND;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // A login failure is handed to the base activity's onNotLogin, and no message is
                // posted to mHandler.
                PersonnelInformationActivity.this.onNotLogin(baseResponse);
            }
        });
        requestData.sendGet();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Takes a View, as android:onClick handlers do. When the person data or the ID-card bean is
     * missing, it still opens IdCardInformationActivity with an empty bundle.
     */
    public void changeUserInfo(View view) {

        Bundle mBundle = new Bundle();
        if (getPersonBasicResponse != null
                && getPersonBasicResponse.getData() != null
                && getPersonBasicResponse.getData().getIdCardBean() != null) {

            GetPersonBasicByIdBean.IdCardBeanBean userIdCordInformation = getPersonBasicResponse.getData().getIdCardBean();

            if (getPersonBasicResponse.getData().getFrontImage() != null) {
                // The front and back image paths are prefixed with Config.BASE here. The head
                // image path below is passed as returned.
                mBundle.putString("frontImage", Config.BASE + getPersonBasicResponse.getData().getFrontImage().getFilePath());
                mBundle.putString("frontImageId", getPersonBasicResponse.getData().getFrontImage().getId());
            }
            if (getPersonBasicResponse.getData().getBackImage() != null) {
                mBundle.putString("backImage", Config.BASE + getPersonBasicResponse.getData().getBackImage().getFilePath());
                mBundle.putString("backImageId", getPersonBasicResponse.getData().getBackImage().getId());
            }
            if (userIdCordInformation.getFile() != null) {
                mBundle.putString("headImage", userIdCordInformation.getFile().getFilePath());
                mBundle.putString("headImageId", userIdCordInformation.getFile().getId());
            }

            mBundle.putString("address", userIdCordInformation.getAddress());
            mBundle.putString("name", userIdCordInformation.getName());
            mBundle.putString("nation", userIdCordInformation.getNation());
            // The sex code "1" maps to the male label, and any other value maps to the female
            // label.
            mBundle.putString("sex", userIdCordInformation.getSex().equals("1") ? "男" : "女");
            mBundle.putString("issueUnit", userIdCordInformation.getIssueUnit());
            mBundle.putString("idNo", userIdCordInformation.getIdNo());
            mBundle.putString("personId", personId);
            mBundle.putLong("birthday", userIdCordInformation.getBirthday());
            mBundle.putString("validPeriod", userIdCordInformation.getValidPeriod());
            mBundle.putString("isRealName", getPersonBasicResponse.getData().getOrgPersonBean().getIsRealName());
            mBundle.putString("idCardImgType", getPersonBasicResponse.getData().getOrgPersonBean().getIdCardImgType());
            // Only the last three characters of the person code are passed as serialNumber. For
            // example, "P0012345" gives "345".
            String temp = getPersonBasicResponse.getData().getOrgPersonBean().getCode();
            mBundle.putString("serialNumber", temp.substring(temp.length() - 3));
        }

        startActivity(new Intent(PersonnelInformationActivity.this, IdCardInformationActivity.class).putExtra("data", mBundle));
    }


    /**
     * 请求服务器人员详细信息
     *
     * @param personId 人员索引
     */
    public void queryPersonInfo(String personId) {
        // The request is skipped entirely when the URL constant is null. In that case no reply
        // comes, and the GET_PERSON_INFO case never runs.
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            RequestData request = new RequestData(Config.QUREY_PESON_INFO_BY_PERSONID + "?" + "id=" + personId, GetPersonBasicResponse.class, new HttpListener() {

                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = baseResponse;
                    msg.what = GET_PERSON_INFO;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    PersonnelInformationActivity.this.onNotLogin(baseResponse);
                }
            });
            request.sendGet();
        }
    }

    /**
     * 请求服务器获取工作记录
     */
    public void queryRecordSituation(String idCardNo) {
        // The parameter is called idCardNo, but onResume passes personId, and it is sent as the
        // personId query value.
        RequestData request1 = new RequestData(Config.QUERY_RECORD_SITUATION + "?" + "personId=" + idCardNo, RecordSituationBean.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = MSG_QUERY_RECORD_SITUATION;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                PersonnelInformationActivity.this.onNotLogin(baseResponse);
            }
        });
        request1.sendGet();
    }

    /**
     * 查询工作列表
     */
    public void queryRecord(String personId) {
        // Also sends the current org id from MyApplication, so the category list is scoped to that
        // org.
        RequestData request = new RequestData(Config.POST_QUREY_ORGBEAN_NEW + "?" + "orgPersonId=" + personId + "&orgId=" + MyApplication.getInstance().getOrgId(), QureyByResponse.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = GET_RECORD;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                PersonnelInformationActivity.this.onNotLogin(baseResponse);
            }
        });
        request.sendGet();
    }


    /**
     * @param data 设置人员信息
     */
    private void setData(GetPersonBasicByIdBean data) {
        if (data != null && data.getOrgPersonBean() != null) {
            if (((data.getPhotoImage() != null && data.getPhotoImage().getFilePath() != null))) {
                // A full https URL is used as is, and any other path is prefixed with Config.BASE.
                // For example, "/upload/a.jpg" becomes Config.BASE + "/upload/a.jpg".
                if (data.getPhotoImage().getFilePath().startsWith("https://")) {
                    GlideUtil.loadCircleImage(this, data.getPhotoImage().getFilePath(), ivHead);
                } else {
                    GlideUtil.loadCircleImage(this, Config.BASE + data.getPhotoImage().getFilePath(), ivHead);
                }
            } else {
                ivHead.setImageResource(R.drawable.morentouxiang);
            }
            // Status "1" shows the present label and the change button. Any other value shows the
            // absent label in gray and hides the button.
            if (data.getOrgPersonBean().getInOutStatus().equals("1")) {
                tvStationSatu.setText("在场");
                btnChange.setVisibility(View.VISIBLE);
            } else {
                tvStationSatu.setText("不在场");
                tvStationSatu.setTextColor(Color.GRAY);
                btnChange.setVisibility(View.GONE);
            }
            tvName.setText(data.getOrgPersonBean().getFullName());
            tvDepartMent.setText(data.getOrgPersonBean().getDepartmentName() + "");
            if (data.getOrgPersonBean().getPostName() != null) {
                likeName = data.getOrgPersonBean().getPostName().toString();
                MyApplication.getInstance().setLikeName(likeName);
            }

            String temp = data.getOrgPersonBean().getType();
            // The type codes "2" and "3" get different labels when the system code is "ccshs".
            // Codes other than "1" to "5" leave the previous text in place.
            if (MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                if (temp.equals("1")) {
                    tvClassify.setText("作业人员");
                } else if (temp.equals("2")) {
                    tvClassify.setText("特殊工种");
                } else if (temp.equals("3")) {
                    tvClassify.setText("安全管理人员(ABC)");
                } else if (temp.equals("4")) {
                    tvClassify.setText("机驾人员");
                } else if (temp.equals("5")) {
                    tvClassify.setText("管理人员");
                }
            } else {
                if (temp.equals("1")) {
                    tvClassify.setText("作业人员");
                } else if (temp.equals("2")) {
                    tvClassify.setText("特种作业人员");
                } else if (temp.equals("3")) {
                    tvClassify.setText("安全管理人员");
                } else if (temp.equals("4")) {
                    tvClassify.setText("机驾人员");
                } else if (temp.equals("5")) {
                    tvClassify.setText("管理人员");
                }
            }
            tvCertificateNo.setText(data.getOrgPersonBean().getIdNo());
            tvPhone.setText(data.getOrgPersonBean().getCellphone());
            // inTime is parsed as epoch milliseconds. The "jscc" system also shows hours and
            // minutes, and all others show the date only.
            if (MyApplication.getInstance().getSystemCode().equals("jscc")) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(Long.valueOf(data.getOrgPersonBean().getInTime()));
                tvEnterTime.setText(time);
            } else {
                String time = new SimpleDateFormat("yyyy-MM-dd")
                        .format(Long.valueOf(data.getOrgPersonBean().getInTime()));
                tvEnterTime.setText(time);
            }

            tvTitle.setText(data.getOrgPersonBean().getPostName() + "");
            tvBase.setText("" +
                    (data.getIdCardBean().getSex().equals("1") ? "男" : "女")
                    + "   "
                    + data.getOrgPersonBean().getAge()
                    + "  " + data.getIdCardBean().getNation());
            if (data.getOrgPersonBean().getTeamName() != null) {
                tvTeam.setText(data.getOrgPersonBean().getTeamName());
            } else {
                tvTeam.setText("");
            }

            // The three status icons are only ever switched to the ok image. A later reply with a
            // different value does not switch them back.
            if (data.getOrgPersonBean().getIsRealName() != null && data.getOrgPersonBean().getIsRealName().equals("1")) {
                ivRealName.setImageResource(R.mipmap.statu_ok);
            }
            if (data.getOrgPersonBean().getFaceCollection() != null && data.getOrgPersonBean().getFaceCollection().equals("1")) {
                ivFace.setImageResource(R.mipmap.statu_ok);
            }
            if (data.getOrgPersonBean().getSignaturePicUrl() != null && !data.getOrgPersonBean().getSignaturePicUrl().isEmpty()) {
                ivSign.setImageResource(R.mipmap.statu_ok);
            }

            // Stored last for the click handlers. Until this runs, idNo is "" and signaturePicUrl
            // is null.
            idNo = data.getOrgPersonBean().getIdNo();
            signaturePicUrl = data.getOrgPersonBean().getSignaturePicUrl();

        }
    }


    /**
     * An android:onClick-style handler that closes the screen.
     */
    public void backup(View view) {
        finish();
    }

    /**
     * Null until the first successful GET_PERSON_INFO message. Both onClick and changeUserInfo
     * check it before reading.
     */
    private GetPersonBasicResponse getPersonBasicResponse;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_batch:
                // Needs the loaded person data for the org id, post name and entry time, so a
                // click before the reply arrives only shows a toast.
                if (getPersonBasicResponse != null && getPersonBasicResponse.getData() != null && personId != null) {
                    Intent intent = new Intent(this, BatchFilingActivity.class);
                    intent.putExtra("orgId", getPersonBasicResponse.getData().getOrgPersonBean().getOrgId());
                    intent.putExtra("idNo", idNo);
                    intent.putExtra("orgPersonId", personId);
                    intent.putExtra("postName", getPersonBasicResponse.getData().getOrgPersonBean().getPostName());
                    intent.putExtra("time", getPersonBasicResponse.getData().getOrgPersonBean().getInTime());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "暂无数据");
                }
                break;

            case R.id.button_batchSign:
                // Only personId is checked. If person info has not arrived yet, idNo is still ""
                // and signaturePicUrl is null.
                if (personId == null) {
                    ToastUtil.showToast(this, "暂无数据");
                    return;
                }
                startActivity(new Intent(this, BatchSignActivity.class)
                        .putExtra("idNo", idNo)
                        .putExtra("personId", personId)
                        .putExtra("signaturePicUrl", signaturePicUrl));
                break;

            case R.id.lin_Bind:
                // An empty idNo means setData has not run yet, so the QR screen would get no ID
                // number.
                if (idNo.isEmpty()) {
                    ToastUtil.showToast(this, "未获取到人员信息，请稍后再试!");
                    return;
                }
                startActivity(new Intent(this, ShowQRCodeActivity.class)
                        .putExtra("idNo", idNo)
                        .putExtra("personId", personId));
                break;

            case R.id.unbind:
                // Inflated once and reused like the tip dialog. Unlike the tip dialog, it can be
                // dismissed by back or by tapping outside.
                if (unbindDialog == null) {
                    View popView = getLayoutInflater().inflate(R.layout.dialog_tip_unbind_wechat, null);
                    unbindDialog = new MyDialog(this, popView, R.style.DialogTheme);
                }
                Button btn_ok = (Button) unbindDialog.findViewById(R.id.button_ok);
                Button btn_cancel = (Button) unbindDialog.findViewById(R.id.button_cancel);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismiss();
                        // A fresh loading dialog is shown. The UNBIND_CODE case dismisses it when
                        // the reply arrives.
                        createLoadingDialog(PersonnelInformationActivity.this);
                        showDialog("正在解绑...");
                        unbind(personId);
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismiss();
                    }
                });
                unbindDialog.setCancelable(true);
                unbindDialog.setCanceledOnTouchOutside(true);
                unbindDialog.show();
                break;
        }
    }

    /**
     * 解除微信绑定
     */
    public void unbind(String bindId) {
        // The reply is posted under UNBIND_CODE, and the handler switches the bind panels from
        // there.
        RequestData requestData = new RequestData(Config.UNBIND_WECHAT + "?" + "bindId=" + bindId, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = UNBIND_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                PersonnelInformationActivity.this.onNotLogin(baseResponse);
            }
        });
        requestData.sendGet();
    }

    /**
     * An android:onClick-style handler that opens the certificate list for this person within the
     * current org.
     */
    public void certificateDetail(View view) {
        Intent intent = new Intent(this, PerosnCertificate.class);
        intent.putExtra("orgId", MyApplication.getInstance().getOrgId());
        intent.putExtra("personId", personId);
        startActivity(intent);

    }
}
