/*
 * Builds the form for adding a safety meeting and posts it to the server. When the view is created
 * it starts background requests for department members and team members, plus system people when
 * the system code is "hsygs". Each request callback posts a Message to mHandler, which updates
 * views and readiness flags on the handler's thread. Attendees are picked in PersonSelectActivity
 * under request code 1200, and the chosen ids and names come back through that activity's static
 * lists. The public commit() validates the fields and posts them, and the ADD_CODE branch closes
 * the host activity with result 201 on success.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.SystemPeopleAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.PersonSelectResponse;
import com.elvavel.safePad.bean.SystemPeopleBean;
import com.elvavel.safePad.bean.personList;
import com.elvavel.safePad.bean.personSelectBeanList;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.ui.newui.MyDialog;
import com.elvavel.safePad.ui.newui.personselect.PersonSelectActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the type, time, attendee row, host and recorder views, and receives the chosen
 * meeting type index from DialogFragmentCampagin through onChecked.
 */
public class FragmentAddSafe extends Fragment implements View.OnClickListener, DialogFragmentCampagin.ItemCheckedListener {
    private View view;
    private TextView tvType;
    private TextView tvTime;
    private Context context;
    private EditText etName;
    private EditText etOrg;
    private EditText etPosition;
    /**
     * Set only when a host is picked from the system people dialog; under "hsygs" commit refuses
     * to send without it and sends it as userId.
     */
    private String hostUserId;
    private TextView tvHost;
    private EditText etHost;
    private TextView person_text;//选人控件
    private TextView tvRecorder;
    private EditText etRecorder;
    private ImageView ivRequired;
    /**
     * Loaded from a resource array in initData; the index reported by the type dialog points into
     * this array.
     */
    private String[] types;
    /**
     * These codes become Message.what for mHandler; the department member request uses the literal
     * 1000 instead of a named constant.
     */
    private final int ADD_CODE = 100;//添加
    private final int QUERY_TRAM_PEOPLE = 101;//查询班组人员
    private final int QUERY_SYSTEM_PEOPLE = 102;//查询系统人员
    private MyProgressDialog loadingDialog;
    private MyProgressDialog waitDialog;
    private RelativeLayout ll_line2;
    ArrayList<personList> arrNode = new ArrayList<>();
    /**
     * Static, so these lists live at class level and are replaced as a whole by each successful
     * department or team response.
     */
    public static List<personSelectBeanList> personSelectBeanLists = new ArrayList<>();//选人
    public static List<personSelectBeanList> personSelectTeamBeanLists = new ArrayList<>();//选班组人员
    /**
     * Filled from PersonSelectActivity's static lists after a selection; ids is sent as
     * attendeeIdList and must be non-empty outside "hsygs".
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    private String person_str = "";
    /**
     * The attendee selector opens only when both flags are true; each flag is set just by a "200"
     * response in mHandler.
     */
    private boolean DEPARTMENT_MEMBER_GET = false;//是否获取到部门成员
    private boolean TEAM_MEMBER_GET = false;//是否获取团队成员
    private MyDialog peopleDialog;
    /**
     * Holds the system people rows that back the host/recorder dialog; responses are appended, and
     * dialog click positions index straight into this list.
     */
    List<SystemPeopleBean.RowsBean> dataList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_safe, container, false);
        // initData runs first so context and types exist before any click or handler branch uses
        // them.
        initData();
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued responses so the handler does not touch this fragment's views after it is
        // destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showLoadingDialog() {

        // Created once and reused by both queryPeople and commit; it is dismissed in the
        // QUERY_SYSTEM_PEOPLE and ADD_CODE branches.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    private void queryPeople() {
        showLoadingDialog();
        // Sends a GET for the current orgId, parses it into SystemPeopleBean, and hands the result
        // to mHandler as QUERY_SYSTEM_PEOPLE.
        RequestData requestData = new RequestData(Config.QUERY_SYSTEM_PEOPLE + "?orgId=" + MyApplication.getInstance().getOrgId(), SystemPeopleBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = QUERY_SYSTEM_PEOPLE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {

            }
        });
        requestData.sendGet();
    }

    private void initData() {
        // The host Activity; the ADD_CODE branch casts it to Activity to set the result and
        // finish.
        context = getActivity();
        types = getResources().getStringArray(R.array.campaign_safe_type);
    }

    private void initView() {
        person_text = view.findViewById(R.id.person_text);
        person_text.setHint("加载中...");
        etName = (EditText) view.findViewById(R.id.et_name);
        etOrg = (EditText) view.findViewById(R.id.et_org);
        etPosition = (EditText) view.findViewById(R.id.et_position);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvHost = (TextView) view.findViewById(R.id.tv_host);
        etHost = view.findViewById(R.id.et_host);
        tvRecorder = (TextView) view.findViewById(R.id.tv_recorder);
        etRecorder = view.findViewById(R.id.et_recorder);
        ivRequired = view.findViewById(R.id.iv);
        // Under "hsygs" the host and recorder are chosen from a list through the TextViews, and
        // only then are system people fetched. Otherwise they are typed into the EditTexts and the
        // required marker is shown.
        if (MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            tvRecorder.setVisibility(View.VISIBLE);
            tvHost.setVisibility(View.VISIBLE);
            etHost.setVisibility(View.GONE);
            etRecorder.setVisibility(View.GONE);
            tvHost.setOnClickListener(this);
            tvRecorder.setOnClickListener(this);
            queryPeople();
        } else {
            ivRequired.setVisibility(View.VISIBLE);
            tvRecorder.setVisibility(View.GONE);
            tvHost.setVisibility(View.GONE);
            etHost.setVisibility(View.VISIBLE);
            etRecorder.setVisibility(View.VISIBLE);
        }
        ll_line2 = view.findViewById(R.id.ll_line2);
        // Both lists load as soon as the view is built; the attendee hint stays "加载中..." until
        // both succeed.
        GetPerosnSelectDate();//获取部门人员
        queryPeopleList();//获取班组人员
        ll_line2.setOnClickListener(this);

        // Defaults to today; showDatePickerDialog parses this text as yyyy-MM-dd, so if the
        // formats differ the parse throws and the picker opens with no start date.
        tvTime.setText(DateUtil.getCurrentDateStr());
        tvType.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                person_text.setMovementMethod(null);
                Intent intent = new Intent(getActivity(), PersonSelectActivity.class);
                String name = etName.getText().toString();
                String org = etOrg.getText().toString();
                String position = etPosition.getText().toString();
                String host = tvHost.getText().toString();
                String type = tvType.getText().toString();
                String time = tvTime.getText().toString();
                String recoder = tvRecorder.getText().toString();
                intent.putExtra("name", name);
                intent.putExtra("org", org);
                intent.putExtra("position", position);
                intent.putExtra("host", host);
                intent.putExtra("type", type);
                intent.putExtra("time", time);
                intent.putExtra("recoder", recoder);
                startActivityForResult(intent, 1200);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                person_text.setMovementMethod(ScrollingMovementMethod.getInstance());

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;

            }
        });

    }


    private void queryPeopleList() {
        // Team member GET for the current orgId; unlike queryPeople it shows no loading dialog,
        // and its result arrives as QUERY_TRAM_PEOPLE.
        RequestData requestData = new RequestData(Config.QUERY_TEAM_PEOPLE + "?orgId=" + MyApplication.getInstance().getOrgId(), PersonSelectResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = QUERY_TRAM_PEOPLE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {

            }
        });
        requestData.sendGet();
    }


    private List<String> getSelectIds() {
        List<String> dataList = new ArrayList<>();
        for (personList datum : arrNode) {
            dataList.add(datum.getId());
        }
        return dataList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                showSelectDialog();
                break;
            case R.id.tv_time:
                showDatePickerDialog();
                break;
            case R.id.ll_line2:
                // If either list is still missing, the wait dialog shows and only the missing
                // request is sent again. Each handler branch dismisses the wait dialog, so the
                // first response to arrive closes it even if the other is still pending.
                if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
                    Intent intent = new Intent(getActivity(), PersonSelectActivity.class);
                    intent.putExtra("tag", 0);
                    startActivityForResult(intent, 1200);
                } else {
                    showWaitDialog();
                    if (!DEPARTMENT_MEMBER_GET) {
                        GetPerosnSelectDate();//获取部门人员
                    }
                    if (!TEAM_MEMBER_GET) {
                        queryPeopleList();//获取班组人员
                    }
                }
                break;
            case R.id.tv_host:
                showSelectPeopleDialog(true);
                break;
            case R.id.tv_recorder:
                showSelectPeopleDialog(false);
                break;
        }
    }

    private void showWaitDialog() {
        // The wait dialog is built once and shown again on later taps.
        if (waitDialog == null) {
            waitDialog = new MyProgressDialog(getActivity(), "数据正在加载中...");
            waitDialog.show();
        } else {
            waitDialog.show();
        }
    }

    private void showSelectDialog() {
        // A new dialog is built on every tap; the user's choice comes back through onChecked as an
        // index into types.
        DialogFragmentCampagin dialogFragmentCampagin = new DialogFragmentCampagin();
        dialogFragmentCampagin.setTitle("请选择会议类型");
        dialogFragmentCampagin.setDatas(types);
        dialogFragmentCampagin.setItemCheckedListener(this);
        dialogFragmentCampagin.show(getFragmentManager(), null);
    }


    private void showDatePickerDialog() {
        DatePickDialog datePickDialog = new DatePickDialog(context);
        datePickDialog.setYearLimt(5);
        try {
            // Opens the picker on the date already shown, falling back to now when the field is
            // empty.
            if (tvTime.getText() == null || tvTime.getText().toString().isEmpty()) {
                datePickDialog.setStartDate(new Date());
            } else {
                datePickDialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tvTime.getText().toString()));
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }
        datePickDialog.setTitle("选择时间");
        datePickDialog.setType(DateType.TYPE_YMD);
        datePickDialog.setMessageFormat("yyyy-MM-dd");
        datePickDialog.setOnChangeLisener(null);
        datePickDialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                // Uses the same pattern as the parse above, so reopening the picker starts on the
                // date chosen last time.
                String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
                tvTime.setText(format);
            }
        });
        datePickDialog.show();
    }

    @Override
    public void onChecked(int position) {
        tvType.setText(types[position]);
        // The tag carries the type code that commit sends as technicalType; for example, picking
        // the first entry (position 0) stores 4.
        tvType.setTag(position + 4);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handles all four responses on the handler's thread; every branch returns false.
            switch (msg.what) {
                case 1000:
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    // A null response shows a toast and stops. A non-"200" code leaves the flag
                    // false, so the next tap on the attendee row asks again.
                    if (msg.obj == null) {
                        ToastUtil.showToast(getActivity(), "未请求到数据");
                        return false;
                    }
                    PersonSelectResponse rspData = (PersonSelectResponse) msg.obj;
                    if (rspData != null && rspData.getCode().equals("200")) {
                        personSelectBeanLists = rspData.getRows();
                        DEPARTMENT_MEMBER_GET = true; //部门人员获取到
                        // The hint changes only when the second of the two lists arrives,
                        // whichever branch that is.
                        if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
                            person_text.setHint("请选人");
                        }
                    }

                    break;
                case ADD_CODE:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // Null means no response was parsed; a non-"200" code shows the server's
                    // message; "200" reports success with result 201 and closes the host activity.
                    if (baseResponse == null) {
                        Toast.makeText(context, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
                    } else if (!baseResponse.getCode().equals("200")) {
                        Toast.makeText(context, "添加失败，" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                        ((Activity) context).setResult(201);
                        ((Activity) context).finish();
                    }
                    break;
                case QUERY_TRAM_PEOPLE:
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // Same handling as the department branch, but this branch stores the team list
                    // and sets TEAM_MEMBER_GET.
                    if (msg.obj == null) {
                        ToastUtil.showToast(getActivity(), "未请求到数据");
                        return false;
                    }
                    PersonSelectResponse rspData2 = (PersonSelectResponse) msg.obj;
                    if (rspData2 != null && rspData2.getCode().equals("200")) {
                        personSelectTeamBeanLists = rspData2.getRows();
                        TEAM_MEMBER_GET = true; //团队人员
                        if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
                            person_text.setHint("请选人");
                        }
                    }
                    break;
                case QUERY_SYSTEM_PEOPLE:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The loading dialog is already dismissed here, so a null response ends
                    // quietly without a toast.
                    if (msg.obj == null) {
                        return false;
                    }
                    SystemPeopleBean systemPeopleBean = (SystemPeopleBean) msg.obj;
                    // "200" with rows enables the host and recorder pickers, "200" without rows
                    // shows a no-data hint, "403" opens LoginActivity, and any other code shows
                    // the server message.
                    if (systemPeopleBean.getCode().equals("200")) {
                        if (systemPeopleBean.getRows() != null) {
                            tvRecorder.setClickable(true);
                            tvHost.setClickable(true);
                            tvHost.setHint("请选择");
                            tvRecorder.setHint("请选择");
                            // Appends to dataList, so each successful response adds its rows after
                            // any rows already held.
                            dataList.addAll(systemPeopleBean.getRows());
                        } else {
                            tvHost.setHint("暂无数据");
                            tvRecorder.setHint("暂无数据");
                        }

                    } else if (systemPeopleBean.getCode().equals("403")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        ToastUtil.showToast(getActivity(), systemPeopleBean.getMessage().toString());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 1200 returning result code 1000, then copies the selection out of
        // PersonSelectActivity's static lists.
        if (requestCode == 1200 && resultCode == 1000) {
            //多人选择
            person_str = "";
            ids.clear();
            names.clear();
            ids.addAll(PersonSelectActivity.ids);
            names.addAll(PersonSelectActivity.names);
            Log.e("----ids", ids.size() + "----" + names.size());
            // Joins the names with commas and no trailing comma; for example ["A","B","C"] gives
            // "A,B,C". An empty list clears the text.
            if (names != null && names.size() > 0) {
                for (int i = 0; i < names.size(); i++) {
                    if (i < names.size() - 1) {
                        person_str = person_str + names.get(i) + ",";
                    } else {
                        person_str = person_str + names.get(i);
                    }
                }
            }
            person_text.setText(person_str);
        }
    }

    /**
     * Public entry point for the caller that owns this fragment. Fields are checked in order, and
     * the first empty one shows a toast and stops the submit.
     */
    public void commit() {
        String name = etName.getText().toString();
        String org = etOrg.getText().toString();
        String position = etPosition.getText().toString();
        String type = tvType.getText().toString();
        String time = tvTime.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, "请填写会议名称");
            return;
        }
        if (TextUtils.isEmpty(org)) {
            ToastUtil.showToast(context, "请填写组织部门");
            return;
        }
        if (TextUtils.isEmpty(position)) {
            ToastUtil.showToast(context, "请填写会议地点");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast(context, "请选择会议类型");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showToast(context, "请选择会议时间");
            return;
        }

        // "hsygs" needs a host picked from the list but does not check attendees. Other systems
        // need typed host text and at least one attendee id.
        if ("hsygs".equals(MyApplication.getInstance().getSystemCode())) {
            if (TextUtils.isEmpty(hostUserId)) {
                ToastUtil.showToast(context, "请填写主持人");
                return;
            }
        } else {
            if (TextUtils.isEmpty(etHost.getText().toString())) {
                ToastUtil.showToast(context, "请填写主持人");
                return;
            }
            if (ids.size() == 0) {
                ToastUtil.showToast(context, "请选择参会人员");
                return;
            }
        }

        // This dialog stays up until the ADD_CODE response dismisses it.
        showLoadingDialog();

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("name", name);
        // The content field is always sent empty.
        mapParams.put("content", "");
        mapParams.put("organizer", org);
        mapParams.put("site", position);
        // "hsygs" sends the host's id and the recorder's displayed name. Other systems send the
        // typed host as speaker and the typed recorder.
        if ("hsygs".equals(MyApplication.getInstance().getSystemCode())) {
            mapParams.put("userId", hostUserId);
            mapParams.put("recorder", !TextUtils.isEmpty(tvRecorder.getText()) ? tvRecorder.getText().toString() : "");
        } else {
            mapParams.put("speaker", etHost.getText().toString());
            mapParams.put("recorder", etRecorder.getText().toString());
        }
        // The tag set by onChecked, which is position + 4.
        mapParams.put("technicalType", tvType.getTag());
        mapParams.put("startTime", time);
        mapParams.put("attendeeIdList", ids);
        HttpThread httpThread = new HttpThread(Config.ADD_CAMPAGIN_SAFE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = ADD_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {

            }
        }, mapParams, BaseResponse.class);
        // Runs on the application's shared request queue, and the result comes back to mHandler as
        // ADD_CODE.
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Posts a department member request whose only parameter is an empty map under "mapParams";
     * the parsed PersonSelectResponse returns as message 1000.
     */
    private void GetPerosnSelectDate() {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("mapParams", new HashMap<>());
        HttpThread httpThread = new HttpThread(Config.NEW_CAMPAIN_PERSON_CHOOSE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 1000;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {

            }
        }, mapParams, PersonSelectResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }


    private void showSelectPeopleDialog(final boolean type) {
        // The dialog view is inflated once and reused, while the title, layout manager and adapter
        // are set again on every open.
        if (peopleDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_system_people, null);
            peopleDialog = new MyDialog(getActivity(), view, R.style.DialogTheme);
        }
        TextView title = peopleDialog.findViewById(R.id.title);
        if (type) {
            title.setText("请选择主持人");
        } else {
            title.setText("请选择记录人");
        }

        RecyclerView recyclerView = peopleDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over the shared dataList, so a clicked position indexes the same
        // list read in the click listener below.
        SystemPeopleAdapter systemPeopleAdapter = new SystemPeopleAdapter(getActivity(), dataList);
        recyclerView.setAdapter(systemPeopleAdapter);
        systemPeopleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Picking a host sets both hostUserId and the shown name, and picking a recorder
                // sets only the name, which commit sends as text.
                if (type) {
                    hostUserId = dataList.get(position).getId();
                    tvHost.setText(dataList.get(position).getFullName());
                } else {
                    tvRecorder.setText(dataList.get(position).getFullName());
                }
                peopleDialog.dismiss();
            }
        });
        peopleDialog.show();
    }

}
