/*
 * Gathers a worker's department, post, person type, education, team, phone and entry date for one
 * step of a multi-step flow, then uploads them. initData starts two background requests, and their
 * replies reach mHandler, which appends rows to the choice lists. Selection dialogs show a list
 * and report the chosen index to onChecked, which puts the display name in a view's text and its
 * code in the view's tag. Records already in mActivity.result prefill the form. The next button
 * only validates, while submitBaseInfo sends the tags and the 305 reply hands the saved record to
 * the listener.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseInfoNewBean;
import com.elvavel.safePad.bean.BaseInfoResponse;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.DepartmentBean;
import com.elvavel.safePad.bean.DepartmentListResponse;
import com.elvavel.safePad.bean.EducationBean;
import com.elvavel.safePad.bean.PersonTypeBean;
import com.elvavel.safePad.bean.PositionBean;
import com.elvavel.safePad.bean.PositonListResponse;
import com.elvavel.safePad.bean.TeamBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is only used to cast the bean lists to List<T>, so one generic dialog class can show any of
 * them. The dialog then reports the index and action flag back to onChecked.
 */
public class FragmentBaseinfo<T> extends BaseFragment implements DialogFragmentBaseInfo.ItemCheckedListener, TextView.OnEditorActionListener {
    /**
     * The choice lists only ever grow, through addAll in mHandler. A dialog index is therefore
     * still valid in onChecked, as long as the same list is read back by its flag.
     */
    public List<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
    public List<PositionBean> positionList = new ArrayList<PositionBean>();
    public List<PersonTypeBean> personTypeList = new ArrayList<PersonTypeBean>();
    public List<EducationBean> educationList = new ArrayList<EducationBean>();
    private TextView tvDepartment, tvPost, tvType, tvEducation, tvTime,tvTeam;
    private EditText etContact;
    private Button btNext3, btLast3;
    private String photoId;
    public List<TeamBean> teamList = new ArrayList<TeamBean>();
    private View vTeam;
    private String id;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * HttpThread callbacks post here, so lists, views and toasts are touched on that thread and
     * not on the request thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply from initConstructionTeamData. A null reply is dropped silently, and rows
                // are appended only when present.
                case 105:
                    if (msg.obj == null) {
                        return;
                    }
                    DepartmentListResponse departmentListResponse = (DepartmentListResponse) msg.obj;
                    if (departmentListResponse.getRows() != null) departmentList.addAll(departmentListResponse.getRows());
                    break;
                // Reply from initPositionData, handled the same way: null is ignored and rows are
                // appended.
                case 106:
                    if(msg.obj == null) {
                        return;
                    }
                    PositonListResponse positonListResponse = (PositonListResponse) msg.obj;
                    if(positonListResponse.getRows() != null) positionList.addAll(positonListResponse.getRows());
                    break;
                // Reply from submitBaseInfo. Null shows a generic error, and any code other than
                // "200" shows the server message. Only success stores the record on the activity
                // and lets the listener go on.
                case 305:
                    BaseInfoResponse baseInfoResponse = (BaseInfoResponse)msg.obj;
                    if(baseInfoResponse == null) {
                        Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }else if(!baseInfoResponse.getCode().equals("200")){
                        Toast.makeText(mContext, baseInfoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.baseInfo = baseInfoResponse.getData();
                        listener.onSubmitOthers();
                    }
                    break;
            }
        }
    };

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_info, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvPost = (TextView) view.findViewById(R.id.tv_post);
        tvDepartment = (TextView) view.findViewById(R.id.tv_department);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvEducation = (TextView) view.findViewById(R.id.tv_education);
        vTeam = view.findViewById(R.id.ll_team);
        tvTeam = (TextView) view.findViewById(R.id.tv_team);
        etContact = (EditText) view.findViewById(R.id.et_contact);
        btNext3 = (Button) view.findViewById(R.id.next3);
        btLast3 = (Button) view.findViewById(R.id.last3);
        btNext3.setOnClickListener(this);
        btLast3.setOnClickListener(this);
        tvDepartment.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvEducation.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTeam.setOnClickListener(this);
        etContact.setOnEditorActionListener(this);
        // The team row is only shown when the user type is "3". In every other case its visibility
        // comes from the layout.
        if(MyApplication.getInstance().getUserType().equals("3")) vTeam.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both requests are asynchronous, so the lists may still be empty when the fields are
        // prefilled below or a dialog is first opened.
        initConstructionTeamData();
        initPositionData();
        // photoId is taken from the result unless its message contains the fixed registered-person
        // text. A customized photo id wins over the plain one when it is not empty.
        if(mActivity.result != null && (mActivity.result.getMessage() == null || !mActivity.result.getMessage().contains("人员已登记"))) {
            if (TextUtils.isEmpty(mActivity.result.getCustomizePhotoId())) {
                photoId = mActivity.result.getPhotoId();
            } else {
                photoId = mActivity.result.getCustomizePhotoId();
            }
        }
        // An existing person record overrides the fields, and also replaces photoId and id. The
        // tags keep the codes that submitBaseInfo sends.
        if(mActivity.result != null) {
            if (mActivity.result.getData() != null && mActivity.result.getData().getOrgPersonBean() != null) {
                BaseInfoNewBean orgPersonBean = mActivity.result.getData().getOrgPersonBean();
                // getPersonTypeName searches personTypeList, so the type text becomes "" if no
                // entry matches.
                tvType.setText(getPersonTypeName(orgPersonBean.getType()));
                tvType.setTag(orgPersonBean.getType());
                tvDepartment.setText(orgPersonBean.getDepartmentName());
                tvDepartment.setTag(orgPersonBean.getDepartmentCode());
                tvPost.setText(orgPersonBean.getPostName());
                tvPost.setTag(orgPersonBean.getPostCode());
                tvEducation.setText(orgPersonBean.getDegreeName());
                tvEducation.setTag(orgPersonBean.getDegree());
                tvTeam.setText(orgPersonBean.getTeamName());
                tvTeam.setTag(orgPersonBean.getTeam());
                etContact.setText(orgPersonBean.getCellphone());
                // An inTime of 0 is treated as unset and leaves the date empty, so the default
                // below applies.
                if (orgPersonBean.getInTime() != 0)
                    tvTime.setText(DateUtil.formatStrDate(Long.valueOf(orgPersonBean.getInTime())));

                id = orgPersonBean.getId();
                photoId = orgPersonBean.getPhotoId();
            }
        }
        // When no date was loaded, today's date is shown, so the required entry-date check
        // normally passes.
        if(TextUtils.isEmpty(tvTime.getText())) tvTime.setText(DateUtil.getCurrentDateStr());
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks that isRepeatClick rejects are ignored before any dialog or navigation.
        if(isRepeatClick(v)) return;
        switch (v.getId()) {
            // Department, post, type and time are required, and they are checked in that order, so
            // only the first gap gets a toast. The phone is optional but must pass checkIsPhone
            // when entered. Only a fully valid form calls onNext(3).
            case R.id.next3:
                if(TextUtils.isEmpty(tvDepartment.getText())){
                    ToastUtil.showToast(mContext, "请输入部门！");
                } else if(TextUtils.isEmpty(tvPost.getText())){
                    ToastUtil.showToast(mContext, "请输入岗位！");
                } else if(TextUtils.isEmpty(tvType.getText())){
                    ToastUtil.showToast(mContext, "请输入人员种类！");
                } else if(TextUtils.isEmpty(tvTime.getText())){
                    ToastUtil.showToast(mContext, "请输入入场时间！");
                } else if(!TextUtils.isEmpty(etContact.getText().toString()) && !CommonUtils.checkIsPhone(etContact.getText().toString())){
                    ToastUtil.showToast(mContext, "输入的手机号不合法！");
                } else {
                    listener.onNext(3);
                }
                break;
            case R.id.last3:
                listener.onLast(3);
                break;
            case R.id.tv_department:
                // The second argument is the flag that onChecked uses to pick the list and view: 1
                // type, 2 department, 3 post, 4 education, 5 team.
                showBaseInfoDialog((List<T>) departmentList, 2);
                break;
            case R.id.tv_post:
                showBaseInfoDialog((List<T>) positionList, 3);
                break;
            case R.id.tv_type:
                showBaseInfoDialog((List<T>) personTypeList, 1);
                break;
            case R.id.tv_education:
                showBaseInfoDialog((List<T>) educationList, 4);
                break;
            case R.id.tv_time:
                showDatePickerDialog();
                break;
            case R.id.tv_team:
                showBaseInfoDialog((List<T>) teamList, 5);
        }
    }

    /**
     * 显示基本信息选择dialog
     */
    private void showBaseInfoDialog(List<T> datas, int action) {
        DialogFragmentBaseInfo<T> dialog = new DialogFragmentBaseInfo<T>();
        dialog.setItemCheckedListener(this);
        dialog.setDatas(datas, action);
        dialog.show(getFragmentManager(), "base_info_dialog");
    }

    /**
     * The picker opens on today's date each time, not on the date already shown.
     */
    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1, and there is no zero padding. Day 5 of
                // month index 2 becomes year-3-5, which submitBaseInfo later parses with the
                // yyyy-MM-dd pattern.
                tvTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * position indexes the list matching flag, and text and tag are set together from the same
     * bean. An unknown flag changes nothing.
     */
    @Override
    public void onChecked(int position, int flag) {
        Log.d("appdev-baseinfo", "position = " + position);
        if (flag == 2) {
            tvDepartment.setText(departmentList.get(position).getName());
            tvDepartment.setTag(departmentList.get(position).getCode());
        } else if (flag == 1) {
            tvType.setText(personTypeList.get(position).getName());
            tvType.setTag(personTypeList.get(position).getValue());
        } else if (flag == 4) {
            tvEducation.setText(educationList.get(position).getName());
            tvEducation.setTag(educationList.get(position).getValue());
        } else if (flag == 3) {
            tvPost.setText(positionList.get(position).getName());
            tvPost.setTag(positionList.get(position).getCode());
        } else if (flag == 5) {
            tvTeam.setText(teamList.get(position).getWorkTeamName());
            tvTeam.setTag(teamList.get(position).getId());
        }
    }

    /**
     * Builds the upload from the view tags, not their text, so a field never selected or prefilled
     * sends a null value. A new person has no id and sends "". The result arrives as a 305 message
     * on mHandler.
     */
    public void submitBaseInfo() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", TextUtils.isEmpty(id) ? "" : id);
        param.put("idNo", mActivity.idNo);
        param.put("photoId", photoId);
        param.put("cellphone", etContact.getText().toString());
        param.put("departmentCode", tvDepartment.getTag());
        // The shown date text is turned back into a date with the same pattern used for display
        // and entry.
        param.put("inTime", DateUtil.str2Date(tvTime.getText().toString(), "yyyy-MM-dd"));
        param.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("postCode", tvPost.getTag());
        param.put("degree", tvEducation.getTag());
        param.put("type", tvType.getTag());
        param.put("team", tvTeam.getTag());
        Log.d("appdev-upload", "基本信息开始上传......param = " + param);
        HttpThread thread = new HttpThread(Config.UPLOAD_BASEINFO_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 305;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // A not-logged-in reply is passed straight to the activity and skips mHandler, so
                // no 305 message is sent.
                mActivity.onNotLogin(response);
            }
        }, param, BaseInfoResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Linear search over personTypeList. A null or unmatched type returns "".
     */
    private String getPersonTypeName(String type) {
        for (PersonTypeBean bean : personTypeList) {
            if (bean.getValue().equals(type)) return bean.getName();
        }
        return "";
    }

    /**
     * Only the done action is consumed, after hiding the keyboard. Other actions return false so
     * default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            CommonUtils.hideSoftKeyboard(mActivity);
            return true;
        }
        return false;
    }

    /**
     * Requests rows for the current orgId, wrapped under "mapParams". The reply is typed as
     * DepartmentListResponse, and the handler appends it to departmentList.
     */
    private void initConstructionTeamData() {
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("mapParams", map);
        HttpThread thread = new HttpThread(Config.CONSTRUCTION_TEAMS_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 105;
                mHandler.sendMessage(msg);
            }

            // Not-logged-in replies are ignored here, so the list just stays as it was.
            @Override
            public void onNotLogin(BaseResponse bResponse) {
            }
        }, param, DepartmentListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Uses the same orgId request shape as initConstructionTeamData. Its rows feed positionList
     * through message 106.
     */
    private void initPositionData() {
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("mapParams", map);
        HttpThread thread = new HttpThread(Config.GET_POSITION_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 106;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse bResponse) {

            }
        }, param, PositonListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }
}
