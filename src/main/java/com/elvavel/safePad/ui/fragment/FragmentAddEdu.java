/*
 * Builds the form for adding a training session, checks the entered fields, and posts them to the
 * ADD_CAMPAGIN_EDU endpoint. When the system code is "hsygs", the host and recorder are picked
 * from a people list fetched for the current org; otherwise they are typed in and at least one
 * attendee is required. Attendees are picked in PersonSelectActivity, which opens only after both
 * the department list and the team list have loaded. Every network callback hands its response to
 * mHandler as a Message, so results are handled on the main thread. commit reads the views, so it
 * only works after onCreateView has run.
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
import android.util.Log;
import android.view.LayoutInflater;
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

public class FragmentAddEdu extends Fragment implements View.OnClickListener {
    /**
     * Public static so the lists live beyond this fragment instance and can be read by other
     * classes. Each is replaced wholesale when its fetch returns code "200".
     */
    public static List<personSelectBeanList> personSelectBeanLists = new ArrayList<>();
    public static List<personSelectBeanList> personSelectTeamBeanLists = new ArrayList<>();

    private View view;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvPeriod;
    private EditText etName;
    private EditText etOrg;
    private EditText etPosition;
    private TextView tvHost;
    private EditText etHost;
    private TextView tvRecorder;
    private EditText etRecorder;
    private Context context;
    private String[] types;
    private String[] periods;
    /**
     * Message.what codes used to route responses in mHandler. The department list uses the literal
     * 1000 instead of a named constant.
     */
    private final int ADD_CODE =100;
    private final int QUERY_TRAM_PEOPLE = 101;
    private final int QUERY_SYSTEM_PEOPLE = 102;
    //选人部分
    private RelativeLayout ll_line2;
    private TextView personTv;
    /**
     * Attendee ids sent as attendeeIdList. They are refilled only from PersonSelectActivity's
     * result, and commit needs this list non-empty outside "hsygs".
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    private String personStr = "";
    //
    private MyProgressDialog loadingDialog;
    /**
     * The attendee picker opens only when this flag and TEAM_MEMBER_GET are both true. Each flag
     * is set once its list returns "200" and is never reset.
     */
    private boolean DEPARTMENT_MEMBER_GET = false;  //部门人员list
    private boolean TEAM_MEMBER_GET = false;        //团队人员list
    private MyProgressDialog waitDialog;      //请求提示dialog
    List<SystemPeopleBean.RowsBean> dataList = new ArrayList<>();
    private MyDialog peopleDialog;
    /**
     * Set only by choosing a host in the people dialog. In "hsygs" mode commit refuses to submit
     * while it is empty.
     */
    private String hostUserId;
    private ImageView ivRequired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_edu, container,false);
        initData();
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initData() {
        context = getActivity();
        types = getResources().getStringArray(R.array.campaign_edu_type);
        periods = getResources().getStringArray(R.array.campaign_period);
    }

    /**
     * The views must be found before any request starts, because the handler later writes hints
     * and text into personTv, tvHost and tvRecorder. The two attendee lists are requested here so
     * the picker is usually ready by the time the user taps.
     */
    private void initView() {
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvPeriod = (TextView) view.findViewById(R.id.tv_period);
        etName = (EditText) view.findViewById(R.id.et_name);
        etOrg = (EditText) view.findViewById(R.id.et_org);
        etPosition = (EditText) view.findViewById(R.id.et_position);
        tvHost = (TextView) view.findViewById(R.id.tv_host);
        etHost = (EditText) view.findViewById(R.id.et_host);
        tvRecorder = (TextView) view.findViewById(R.id.tv_recorder);
        etRecorder = (EditText) view.findViewById(R.id.et_recorder);
        ivRequired = (ImageView)view.findViewById(R.id.iv);
        // The two modes swap which widgets are visible. In "hsygs" the TextViews open a picker
        // filled by queryPeople. Otherwise the EditTexts take free text and the required marker is
        // shown.
        if (MyApplication.getInstance().getSystemCode() !=null && MyApplication.getInstance().getSystemCode().equals("hsygs")){
            tvRecorder.setVisibility(View.VISIBLE);
            tvHost.setVisibility(View.VISIBLE);
            etHost.setVisibility(View.GONE);//输入框隐藏
            etRecorder.setVisibility(View.GONE);
            tvHost.setOnClickListener(this);
            tvRecorder.setOnClickListener(this);
            queryPeople();
        }else {
            ivRequired.setVisibility(View.VISIBLE);
            tvRecorder.setVisibility(View.GONE);
            tvHost.setVisibility(View.GONE);
            etHost.setVisibility(View.VISIBLE);//输入框显示
            etRecorder.setVisibility(View.VISIBLE);
        }
        ll_line2=(RelativeLayout)view.findViewById(R.id.ll_line2);
        personTv=(TextView)view.findViewById(R.id.person_text);
        // This hint stays until both attendee lists have loaded, when the handler changes it.
        personTv.setHint("加载中...");
        GetPerosnSelectDate();
        queryPeopleList();
        tvTime.setText(DateUtil.getCurrentDateStr());
        tvType.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvPeriod.setOnClickListener(this);
        ll_line2.setOnClickListener(this);
    }

    /**
     * Fetches the selectable hosts and recorders for the current org. It shows the loading dialog,
     * and the QUERY_SYSTEM_PEOPLE branch of the handler dismisses it.
     */
    private void queryPeople() {
        showLoadingDialog();
        new RequestData(Config.QUERY_SYSTEM_PEOPLE+"?orgId="+MyApplication.getInstance().getOrgId(), SystemPeopleBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse entity) {
                Message message=mHandler.obtainMessage();
                message.obj=entity;
                message.what=QUERY_SYSTEM_PEOPLE;
                mHandler.sendMessage(message);
            }
            @Override
            public void onNotLogin(BaseResponse entity) {
            }
        }).sendGet();
    }
    /**
     * A single dialog is created lazily and reused by queryPeople and commit. Handlers dismiss it
     * whenever it exists.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_type:
                final DialogFragmentCampagin dialog = new DialogFragmentCampagin();
                dialog.setTitle("请选择培训方式");
                dialog.setDatas(types);
                dialog.setItemCheckedListener(new DialogFragmentCampagin.ItemCheckedListener() {
                    @Override
                    public void onChecked(int position) {
                        tvType.setText(types[position]);
                        // The stored tag is the picked index plus 7, so the first item gives 7.
                        // commit sends this tag as technicalType, so it stays null if no type was
                        // picked.
                        tvType.setTag(position + 7);
                    }
                });
                dialog.show(getFragmentManager(), null);
                break;
            case R.id.tv_time:
                showDatePickerDialog();
                break;
            case R.id.tv_period:
                final DialogFragmentCampagin dialog1= new DialogFragmentCampagin();
                dialog1.setTitle("请选择学时");
                dialog1.setDatas(periods);
                dialog1.setItemCheckedListener(new DialogFragmentCampagin.ItemCheckedListener() {
                    @Override
                    public void onChecked(int position) {
                        tvPeriod.setText(periods[position]);
                        // Same index-plus-7 tag as the type picker. commit sends the label text,
                        // not this tag, for the period.
                        tvPeriod.setTag(position + 7);
                    }
                });
                dialog1.show(getFragmentManager(), null);
                break;
            case R.id.ll_line2:
                // With both lists loaded, it opens the picker with request code 1200. Otherwise it
                // shows a wait dialog and re-requests only the lists still missing, and the user
                // has to tap again once they arrive.
                if(DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET){
                    Intent intent = new Intent(getActivity(), PersonSelectActivity.class);
                    intent.putExtra("tag", 1);
                    startActivityForResult(intent,1200);
                } else {
                    showWaitDialog();
                    if(!DEPARTMENT_MEMBER_GET)
                        GetPerosnSelectDate();
                    if(!TEAM_MEMBER_GET)
                        queryPeopleList();
                }
                break;
            case R.id.tv_host:
                showSelectPeopleDialog(true);
                break;
            case R.id.tv_recorder:
                showSelectPeopleDialog(false);
                break;
            default:
                break;
        }
    }
    /**
     * Keeps one wait dialog and shows it again on each call. Whichever list response arrives first
     * dismisses it, even if the other request is still pending.
     */
    private void showWaitDialog() {
        if(waitDialog == null)   {
            waitDialog = new MyProgressDialog(getActivity(),"数据正在加载中...");
            waitDialog.show();
        }   else  {
            waitDialog.show();
        }
    }

    /**
     * Starts the picker at the date already in tvTime, parsed as yyyy-MM-dd, or at today if the
     * field is empty. If parsing throws, no start date is set and the picker uses its own default.
     */
    private void showDatePickerDialog() {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        try {
            if (tvTime.getText() != null && !tvTime.getText().toString().isEmpty()){
                String dateStr = tvTime.getText().toString();
                Date date =new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
                dialog.setStartDate(date);
            }else {
                dialog.setStartDate(new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        // The chosen date is written back in the same yyyy-MM-dd pattern, so showDatePickerDialog
        // can parse it again on the next open.
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                String str = simpleDateFormat1.format(date);
                tvTime.setText(str);
            }
        });
        dialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap with a toast naming it. If
     * every check passes, it builds the parameter map and queues the request on the app's request
     * queue. The result comes back through mHandler under ADD_CODE.
     */
    public void commit(){
        String name = etName.getText().toString();
        String org = etOrg.getText().toString();
        String position = etPosition.getText().toString();
        String type = tvType.getText().toString();
        String period = tvPeriod.getText().toString();
        String time = tvTime.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtil.showToast(context,"请填写培训主题");
            return;
        }
        if(TextUtils.isEmpty(org)) {
            ToastUtil.showToast(context,"请填写组织部门");
            return;
        }
        if(TextUtils.isEmpty(position)) {
            ToastUtil.showToast(context,"请填写培训地点");
            return;
        }
        if(TextUtils.isEmpty(type)) {
            ToastUtil.showToast(context,"请选择培训方式");
            return;
        }
        if(TextUtils.isEmpty(period)) {
            ToastUtil.showToast(context,"请选择学时");
            return;
        }
        if(TextUtils.isEmpty(time)) {
            ToastUtil.showToast(context,"请选择培训时间");
            return;
        }
        // Host rules differ by mode. "hsygs" needs a host picked from the list, which sets
        // hostUserId, and does not require attendees. Other codes need a typed host name and at
        // least one selected attendee.
        if("hsygs".equals(MyApplication.getInstance().getSystemCode())){
            if(TextUtils.isEmpty(hostUserId)){
                ToastUtil.showToast(context,"请填写主持人");
                return;
            }
        }else {
            if(TextUtils.isEmpty(etHost.getText().toString())){
                ToastUtil.showToast(context,"请填写主持人");
                return;
            }
            if(ids.size() == 0) {
                ToastUtil.showToast(context,"请选择参会人员");
                return;
            }
        }
        showLoadingDialog();
        Map<String,Object> params = new HashMap<>();
        params.put("name",name);
        params.put("content","");
        params.put("organizer",org);
        params.put("site",position);
        if("hsygs".equals(MyApplication.getInstance().getSystemCode())){
            params.put("userId",hostUserId);
            // In "hsygs" the recorder is sent as the picked display name, or an empty string if
            // none was picked. It is not sent as an id.
            params.put("recorder",!TextUtils.isEmpty(tvRecorder.getText())?tvRecorder.getText().toString():"");
        }else {
            params.put("speaker",etHost.getText().toString());
            params.put("recorder",etRecorder.getText().toString());
        }
        params.put("technicalType",tvType.getTag());
        params.put("startTime",time);
        // Drops the last two characters of the chosen period label, so a five-character label
        // sends its first three. The label must be at least two characters long.
        params.put("period",period.substring(0,period.length()-2));
        params.put("attendeeIdList",ids);
        HttpThread httpThread =new HttpThread(Config.ADD_CAMPAGIN_EDU, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse entity) {
                Message message = mHandler.obtainMessage();
                message.obj = entity;
                message.what = ADD_CODE;
                mHandler.sendMessage(message);

            }

            @Override
            public void onNotLogin(BaseResponse entity) {

            }
        },params,BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
    /**
     * Requests the department people list with an empty mapParams map. The response comes back
     * under what = 1000 and sets DEPARTMENT_MEMBER_GET on success.
     */
    private void GetPerosnSelectDate() {
        Map<String,Object> params = new HashMap<>();
        Map<String,String> mMapParams = new HashMap<String,String>();
        params.put("mapParams", mMapParams);
        HttpThread httpThread = new HttpThread(Config.NEW_CAMPAIN_PERSON_CHOOSE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse entity) {
                Message msg = mHandler.obtainMessage();
                msg.obj = entity;
                msg.what = 1000;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse entity) {
            }
        },params,PersonSelectResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
    //团队人员
    private void queryPeopleList() {
        // A GET carrying the current orgId. Its response is parsed as PersonSelectResponse and
        // handled under QUERY_TRAM_PEOPLE.
        new RequestData(Config.QUERY_TEAM_PEOPLE+"?orgId="+MyApplication.getInstance().getOrgId(), PersonSelectResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse entity) {
                Message message=mHandler.obtainMessage();
                message.obj=entity;
                message.what=QUERY_TRAM_PEOPLE;
                mHandler.sendMessage(message);
            }
            @Override
            public void onNotLogin(BaseResponse entity) {
            }
        }).sendGet();
    }

    /**
     * Runs every response on the thread that created the fragment. Returning false in each branch
     * lets the Handler's own handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case ADD_CODE:
                    if (loadingDialog!=null)
                        loadingDialog.dismiss();
                    BaseResponse response=(BaseResponse)msg.obj;
                    // A null response means the request produced no parsed body. The user gets a
                    // generic network message, and the form stays open for another try.
                    if(response==null){
                        Toast.makeText(context, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (!response.getCode().equals("200")) {
                        Toast.makeText(context, "添加失败，" + response.getMessage(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    ((Activity)context).setResult(201);
                    ((Activity)context).finish();
                    break;
                case 1000:
                    if (waitDialog!=null)
                        waitDialog.dismiss();
                    if (msg.obj == null) {
                        ToastUtil.showToast(getActivity(), "未请求到数据");
                        return false;
                    }
                    PersonSelectResponse personSelectBean=(PersonSelectResponse)msg.obj;
                    if (personSelectBean != null) {
                        // A non-"200" code leaves the flag false without a message. The next tap
                        // on the attendee row then requests the list again.
                        if (personSelectBean.getCode().equals("200")) {
                            personSelectBeanLists=personSelectBean.getRows();
                            DEPARTMENT_MEMBER_GET=true;
                            // Only the second of the two lists to arrive changes the hint, so it
                            // shows "ready" only when the picker can actually open.
                            if(DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET)
                                personTv.setHint("请选人");
                        }
                    }
                    break;
                case QUERY_TRAM_PEOPLE:
                    if (waitDialog!=null)
                        waitDialog.dismiss();
                    if (msg.obj == null) {
                        ToastUtil.showToast(getActivity(), "未请求到数据");
                        return false;
                    }
                    PersonSelectResponse personPatrolBean=(PersonSelectResponse)msg.obj;
                    if (personPatrolBean != null){
                        if (personPatrolBean.getCode().equals("200")) {
                            personSelectTeamBeanLists=personPatrolBean.getRows();
                            TEAM_MEMBER_GET=true;
                            if(DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET)
                                personTv.setHint("请选人");
                        }
                    }
                    break;
                case QUERY_SYSTEM_PEOPLE:
                    if (loadingDialog!=null)
                        loadingDialog.dismiss();
                    if (msg.obj == null) return false;
                    SystemPeopleBean bean = (SystemPeopleBean)msg.obj;
                    // On "200" with rows, the rows are appended to dataList and both pickers
                    // become clickable. Rows are appended rather than replaced, so a second
                    // successful query would add them again.
                    if (bean.getCode().equals("200")){
                        if (bean.getRows() !=null){
                            tvRecorder.setClickable(true);
                            tvHost.setClickable(true);
                            tvHost.setHint("请选择");
                            tvRecorder.setHint("请选择");
                            dataList.addAll(bean.getRows());
                        }else {
                            tvHost.setHint("暂无数据");
                            tvRecorder.setHint("暂无数据");
                        }
                        return false;
                    }else if (bean.getCode().equals("403")){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        ToastUtil.showToast(getActivity(),bean.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection is accepted only for request 1200 with result 1000. The ids and names are
        // copied from PersonSelectActivity's static lists, replacing any earlier selection.
        if(requestCode == 1200 && resultCode == 1000){
            personStr="";
            ids.clear();
            names.clear();
            ids.addAll(PersonSelectActivity.ids);
            names.addAll(PersonSelectActivity.names);
            Log.e("----ids",ids.size()+"----"+names.size());
            if(names!=null && names.size()>0){
                // Joins the names with commas and no trailing separator, so names A, B and C give
                // "A,B,C". An empty selection clears the text.
                for(int i=0;i<names.size();i++){
                    if(i<names.size()-1){
                        personStr+=names.get(i)+",";
                    }else{
                        personStr+=names.get(i);
                    }
                }
            }
            personTv.setText(personStr);
        }
    }

    /**
     * The dialog is built once and reused, but the title and adapter are reset on each call so one
     * dialog serves both host and recorder. The adapter reads dataList, so the list is empty until
     * queryPeople succeeds.
     */
    private void showSelectPeopleDialog(final boolean host) {
        if (peopleDialog == null){
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_system_people,null);
            peopleDialog = new MyDialog(getActivity(),view,R.style.DialogTheme);
        }
        TextView title = (TextView)peopleDialog.findViewById(R.id.title);
        if (host){
            title.setText("请选择主持人");
        }else {
            title.setText("请选择记录人");
        }
        RecyclerView recyclerView = (RecyclerView)peopleDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SystemPeopleAdapter adapter = new SystemPeopleAdapter(getActivity(),dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Picking a host stores both the id, which commit checks and sends, and the
                // display name. Picking a recorder stores only the name shown in tvRecorder.
                if (host){
                    hostUserId = dataList.get(position).getId();
                    tvHost.setText(dataList.get(position).getFullName());
                }else {
                    tvRecorder.setText(dataList.get(position).getFullName());
                }
                peopleDialog.dismiss();
            }
        });
        peopleDialog.show();
    }
}
