/*
 * Lists the templates that still have unfinished signatures, shows the people still to sign for
 * the chosen template, and hands the checked people to a signing screen. Every network call posts
 * its result into mHandler under a message code, so all list and view updates happen in the
 * handler's callback on the main thread. onCreate starts with queryListData(0); the template
 * response then calls queryPersonListData, which stores the template id in Id for search and
 * signing to reuse. Signing runs unifiedSign, then sign, then the group dialog, then
 * enableFaceSign when the system code is "hsygs" or jumpToSign otherwise. A successful return
 * under request code 101 reloads everything through queryListData(1).
 */
package com.elvavel.safePad.ui.newui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.CategoryAdapter;
import com.elvavel.safePad.adapter.ItemChooseAdapter;
import com.elvavel.safePad.adapter.UnifiedSignPersonAdapter;
import com.elvavel.safePad.adapter.UnifiedSignTempladteAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.CategoryBean;
import com.elvavel.safePad.bean.FaceSignJudgeBean;
import com.elvavel.safePad.bean.ItemChooseBean;
import com.elvavel.safePad.bean.ItemChooseResponse;
import com.elvavel.safePad.bean.UnifiedSignPersonBean;
import com.elvavel.safePad.bean.UnifiedSignTemplatesBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifiedSignatureActivity extends BaseRequestActivity {

    /**
     * Message codes for mHandler. SIGN_COMMIT carries the group-category response requested by
     * sign(), while the department and team responses use the bare codes 105 and 109.
     */
    private static final int QUERY_LIST = 1;
    private static final int QUERY_PERSON_LIST = 2;
    private static final int SIGN_COMMIT = 3;
    private static final int JUDGE_ENABLE_FACE_SIGN = 4;

    @BindView(R.id.rv_templates)
    RecyclerView rvTemplates;
    @BindView(R.id.rv_people)
    RecyclerView rvPeople;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_team)
    TextView tvTeam;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.lin_buttons)
    LinearLayout linButton;
    @BindView(R.id.lin_select_all)
    LinearLayout linSelectAll;
    @BindView(R.id.lin_cancel_select_all)
    LinearLayout linCancelSelectAll;

    /**
     * Backing list of the template adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<UnifiedSignTemplatesBean.RowsBean> dataList;
    /**
     * Backing list of personAdapter, whose check-state map is keyed by index into this list.
     */
    private List<UnifiedSignPersonBean.RowsBean> personList;
    private List<CategoryBean.DataBean> categoryList;
    private UnifiedSignTempladteAdapter adapter;
    private UnifiedSignPersonAdapter personAdapter;
    /**
     * Group chosen in the category dialog; it is set before either signing path runs and is sent
     * to the next screen.
     */
    private String groupId;
    private String isEducated;

    /**
     * Options for the team and department dialogs. Once loaded, index 0 is a placeholder with id
     * "-1", so a teamPos or dpPos of 0 or below always maps to an empty filter string.
     */
    public List<ItemChooseBean> teamDatas = new ArrayList<>();
    public List<ItemChooseBean> dpDatas = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Department options, requested by initConstructionTeamData.
                case 105://部门数据
                    if (msg.obj == null){
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    ItemChooseResponse itemChooseResponse = (ItemChooseResponse) msg.obj;
                    if (itemChooseResponse.getRows() != null ) {
                        // The options are replaced only when rows came back; a null rows list
                        // keeps the previous options.
                        dpDatas.clear();
                        ItemChooseBean itemChooseBean = new ItemChooseBean();
                        itemChooseBean.setId("-1");
                        itemChooseBean.setWorkTeamName("不选择部门");
                        dpDatas.add(itemChooseBean);
                        dpDatas.addAll(itemChooseResponse.getRows());
                    }
                    break;
                // Team options, requested by initTeamData; same placeholder scheme as the
                // department case.
                case 109://查询班组数据
                    if (msg.obj == null){
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    ItemChooseResponse itemChooseResponse2 = (ItemChooseResponse) msg.obj;
                    if (itemChooseResponse2.getRows() != null ) {
                        teamDatas.clear();
                        ItemChooseBean itemChooseBean = new ItemChooseBean();
                        itemChooseBean.setId("-1");
                        itemChooseBean.setWorkTeamName("不选择班组");
                        teamDatas.add(itemChooseBean);
                        teamDatas.addAll(itemChooseResponse2.getRows());
                    }
                    break;
                case 1://模板列表
                    // Closes the loading dialog opened by queryListData.
                    dismissDialog();
                    UnifiedSignTemplatesBean unifiedSignTemplatesBean = (UnifiedSignTemplatesBean) msg.obj;
                    if (unifiedSignTemplatesBean==null){
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if(unifiedSignTemplatesBean.getCode().equals("200")){
                            // Rows are filtered again on every reload, so templates whose work is
                            // finished drop out.
                            dataList.clear();
                            for (UnifiedSignTemplatesBean.RowsBean row:unifiedSignTemplatesBean.getRows()){
                                // Because of the trailing OR, a row is kept exactly when
                                // getNotFinishNum() is nonzero; the code check has no effect on
                                // the result.
                                if(row.getCode() != null && !row.getCode().equals("sjjykh") && row.getNotFinishNum() != 0 || row.getNotFinishNum() != 0){
                                    dataList.add(row);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // arg1 is 0 only for the first load from onCreate, which selects the
                            // first template with no date, team or department filter.
                            if (msg.arg1==0&&dataList.size()>0){
                                queryPersonListData(dataList.get(0).getId(), "", "", "");
                            }else if (dataList.size()<=0){
                                tvDate.setVisibility(View.GONE);
                                tvDepartment.setVisibility(View.GONE);
                                tvTeam.setVisibility(View.GONE);
                                ivSearch.setVisibility(View.GONE);
                                linSelectAll.setVisibility(View.GONE);
                                linCancelSelectAll.setVisibility(View.GONE);
                                linButton.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                                personList.clear();
                                personAdapter.notifyDataSetChanged();
                            } else{
                                // A reload (arg1 1) keeps the template the user had checked and
                                // re-applies the current filters.
                                if (adapter.getMap().get("check") != null) {
                                    Integer position = (Integer) adapter.getMap().get("check");
                                    int size = dataList.size();
                                    Log.d("ASKDLS","position: "+position+"\n"+"数据大小:"+size);
                                    // The checked position may now be past the end after a
                                    // template dropped out. Example: "check" was 3 and only 3 rows
                                    // remain, so it becomes 2 and the adapter is redrawn.
                                    if (position >= size){
                                        adapter.getMap().put("check", position-1);
                                        position -=1;
                                        adapter.notifyDataSetChanged();
                                    }
                                    queryPersonListData(dataList.get(position).getId(), tvDate.getText().toString(), teamPos<=0?"":teamDatas.get(teamPos).getId(), dpPos<=0?"":dpDatas.get(dpPos).getId());
                                }else{
                                    queryPersonListData(dataList.get(0).getId(), tvDate.getText().toString(), teamPos<=0?"":teamDatas.get(teamPos).getId(), dpPos<=0?"":dpDatas.get(dpPos).getId());
                                }
                            }
                        } else{
                            ToastUtil.showToast(UnifiedSignatureActivity.this, unifiedSignTemplatesBean.getMessage());
                        }
                    }
                    break;
                case 2:
                    dismissDialog();
                    UnifiedSignPersonBean unifiedSignPersonBean = (UnifiedSignPersonBean) msg.obj;
                    if (unifiedSignPersonBean == null) {
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if(unifiedSignPersonBean.getCode().equals("200")){
                            // The check states are cleared because they are keyed by row index,
                            // and old indices would point at different people in the new list.
                            personList.clear();
                            personList.addAll(unifiedSignPersonBean.getRows());
                            personAdapter.getmCheckStates().clear();
                            personAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case SIGN_COMMIT:
                    dismissDialog();
                    if (msg.obj == null) {
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        final CategoryBean categoryBean = (CategoryBean) msg.obj;
                        // The dialog's sign button gets a fresh listener on each response, so it
                        // always reads the groups from the latest categoryBean.
                        if (categoryBean.getCode().equals("200")) {
                            categoryList.clear();
                            categoryList.addAll(categoryBean.getData());
                            categoryAdapter.getSelectMap().clear();
                            categoryAdapter.notifyDataSetChanged();
                            btnSign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty select map means no group row was tapped yet.
                                    if (categoryAdapter.getSelectMap().size() == 0) {
                                        ToastUtil.showToast(UnifiedSignatureActivity.this, "请选择分组");
                                    } else {
                                        // The category adapter stores the tapped row index under
                                        // "select".
                                        int positon = categoryAdapter.getSelectMap().get("select");
                                        signDialog.dismiss();
                                        groupId = categoryBean.getData().get(positon).getId();
                                        isEducated = categoryBean.getData().get(positon).getIsEducated();
                                        linSelectAll.setVisibility(View.VISIBLE);
                                        linCancelSelectAll.setVisibility(View.GONE);
                                        // "hsygs" installations first ask the server whether face
                                        // signing is on; others go straight to the signature
                                        // screen.
                                        if (MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
                                            enableFaceSign();
                                        } else {
                                            jumpToSign();
                                        }
                                    }

                                }
                            });
                            signDialog.show();
                        } else {
                            ToastUtil.showToast(UnifiedSignatureActivity.this, categoryBean.getMessage());
                        }
                    }
                    break;
                case JUDGE_ENABLE_FACE_SIGN:
                    dismissDialog();
                    FaceSignJudgeBean faceSignJudgeBean = (FaceSignJudgeBean) msg.obj;
                    if (faceSignJudgeBean == null) {
                        Toast.makeText(UnifiedSignatureActivity.this, "网络请求错误!", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (faceSignJudgeBean.getData() != null && faceSignJudgeBean.getData().getValue() != null && faceSignJudgeBean.getData().getValue().equals("1")) {
                        ArrayList<String> idList = new ArrayList<>();
                        UnifiedSignTemplatesBean.RowsBean data;
                        // idList gets the checked template's id only when the template adapter has
                        // a "check" entry, so it can be empty.
                        if(adapter.getMap().size() > 0){
                            Integer clickPosition = (Integer) adapter.getMap().get("check");
                            data = dataList.get(clickPosition);
                            String categoryId = data.getId();
                            idList.add(categoryId);
                        }
                        adapter.notifyDataSetChanged();
                        ArrayList<String> listPeople = new ArrayList<>();
                        // Only people whose check state is true are sent; the states are cleared
                        // afterwards so the list starts unchecked on return.
                        for (Integer key : personAdapter.getmCheckStates().keySet()) {
                            if (personAdapter.getmCheckStates().get(key)) {
                                listPeople.add(personList.get(key).getId());
                            }
                        }
                        personAdapter.getmCheckStates().clear();
                        personAdapter.notifyDataSetChanged();

                        // Uses the checked template's name, or the first template's when nothing
                        // was checked.
                        String name =  adapter.getMap().get("check") != null ? dataList.get((Integer) adapter.getMap().get("check")).getName() : dataList.get(0).getName();
                        Intent intent = new Intent(UnifiedSignatureActivity.this, DetectActivity.class).putExtra("groupId", groupId)
                                .putExtra("categoryId", Id).putExtra("isEducated", isEducated)
                                .putStringArrayListExtra("idList", listPeople)
                                .putExtra("mode", 1)
                                .putExtra("name", name)
                                .putStringArrayListExtra("categoryIds", idList);
                        // Request code 101 lets onActivityResult reload the lists after a
                        // successful signing.
                        startActivityForResult(intent, 101);
                    } else {
                        jumpToSign();
                    }
                    break;
            }
            return false;
        }
    });
    private CategoryAdapter categoryAdapter;
    private MyDialog signDialog, peopleDialog;
    private Button btnSign;
    /**
     * Id of the template whose people were last requested; set by queryPersonListData and read by
     * unifiedSign, search and both signing intents.
     */
    String Id;
    /**
     * -1 means nothing picked yet; 0 is the "no selection" placeholder; both send an empty filter.
     */
    private int teamPos = -1, dpPos = -1;//当前选择班组位置、部门位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_signature);
        // Views must be bound before the "hsygs" block below changes their visibility.
        ButterKnife.bind(this);

        // Only "hsygs" shows the team and department filters and loads their options, in parallel
        // with the template list.
        if (MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("hsygs")){
            linSelectAll.setVisibility(View.VISIBLE);
            linCancelSelectAll.setVisibility(View.GONE);
            tvDepartment.setVisibility(View.VISIBLE);
            tvTeam.setVisibility(View.VISIBLE);
            initTeamData();
            initConstructionTeamData();
        }

        // The lists are created before the adapters that wrap them and before any request whose
        // handler case fills them.
        dataList = new ArrayList<>();
        personList = new ArrayList<>();
        categoryList = new ArrayList<>();
        rvTemplates.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new UnifiedSignTempladteAdapter(this, dataList);
        rvTemplates.setAdapter(adapter);
        adapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Switching templates drops any select-all state and resets the toggle to "select
                // all".
                personAdapter.cancelSelectAll();
                linSelectAll.setVisibility(View.VISIBLE);
                linCancelSelectAll.setVisibility(View.GONE);
                // The person query keeps the current date, team and department filters.
                queryPersonListData(dataList.get(position).getId(), tvDate.getText().toString(), teamPos<=0?"":teamDatas.get(teamPos).getId(), dpPos<=0?"":dpDatas.get(dpPos).getId());
            }
        });

        personAdapter = new UnifiedSignPersonAdapter(this, personList);
        rvPeople.setLayoutManager(new LinearLayoutManager(this));
        rvPeople.setAdapter(personAdapter);

        // The group dialog is built once; its RecyclerView and sign button are looked up from the
        // dialog's view.
        if (signDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_category_select, null);
            signDialog = new MyDialog(this, view, R.style.DialogTheme);
        }
        RecyclerView recyclerView = signDialog.findViewById(R.id.datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter(this, categoryList);
        recyclerView.setAdapter(categoryAdapter);
        btnSign = signDialog.findViewById(R.id.sign);
        signDialog.setCanceledOnTouchOutside(false);

        // The first load; arg1 0 tells the handler to auto-select the first template.
        queryListData(0);
    }

    public void unifiedSign(View view) {
        // Only an empty check map is rejected; a map holding only false entries still proceeds.
        if (personAdapter.getmCheckStates().size() == 0) {
            ToastUtil.showToast(UnifiedSignatureActivity.this, "请选择人员!");
            return;
        }
        // Groups are queried for the template whose people are currently listed.
        sign(Id);
    }

    private void sign(String categoryId) {
        createLoadingDialog(this);
        showDialog("查询中...");

        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        // This query always sends isEducated "2"; the isEducated sent later comes from the chosen
        // group.
        params.put("isEducated", "2");

        // The response is routed to the SIGN_COMMIT case, which fills and shows the group dialog.
        new RequestData(Config.QUERY_UNIFIED_SIGN_BUTTTON, params, CategoryBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SIGN_COMMIT;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                UnifiedSignatureActivity.this.onNotLogin(response);
            }
        }).sendJsonPost();
    }

    /**
     * isFirst is passed through message.arg1 so the handler can tell the first load (0) from a
     * reload (1).
     */
    private void queryListData(final int isFirst){
        createLoadingDialog(this);
        showDialog("加载中");
        new RequestData(Config.QUERY_UNIFIED_SIGN_LIST +"?orgId="+ MyApplication.getInstance().getOrgId(), UnifiedSignTemplatesBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.arg1 = isFirst;
                message.what = QUERY_LIST;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                UnifiedSignatureActivity.this.onNotLogin(response);

            }
        }).sendGet();
    }

    private void queryPersonListData(String categoryId, String createDate, String teamId, String departmentId){
        // Clearing first keeps stale people off screen while the request is in flight.
        personList.clear();
        personAdapter.notifyDataSetChanged();
        createLoadingDialog(this);
        showDialog("加载中");
        // Id is recorded before the request, so later search and signing use this template even if
        // the query fails.
        Id = categoryId;
        // Filters go in as query parameters. Example: categoryId "7" with no filters gives
        // "...&categoryId=7&createDate=&team=&departmentId=".
        new RequestData(Config.QUERY_UNIFIED_SIGN_PERSONLIST+"?orgId="+ MyApplication.getInstance().getOrgId()+"&categoryId="+Id+"&createDate=" + createDate + "&team=" + teamId + "&departmentId=" + departmentId , UnifiedSignPersonBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = QUERY_PERSON_LIST;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                UnifiedSignatureActivity.this.onNotLogin(response);

            }
        }).sendGet();
    }

//    构建施工队
    private void initConstructionTeamData(){
        // The request body wraps the orgId inside a "mapParams" map; the response arrives as
        // message 105.
        Map<String, Object> parameter = new HashMap<>();
        Map<String , Object> map1 = new HashMap<>();
        map1.put("orgId", MyApplication.getInstance().getOrgId());
        parameter.put("mapParams",map1);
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
                UnifiedSignatureActivity.this.onNotLogin(response);

            }
        }, parameter, ItemChooseResponse.class);

        // HttpThread is run on the application's request queue rather than through RequestData.
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    private void initTeamData(){
        Map<String, Object> parameter = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("orgId", MyApplication.getInstance().getOrgId());
        // page and size are both sent as 0 along with the same "mapParams" wrapper; the response
        // arrives as message 109.
        parameter.put("page",0);
        parameter.put("size",0);
        parameter.put("mapParams",map1);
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
                UnifiedSignatureActivity.this.onNotLogin(response);

            }
        }, parameter, ItemChooseResponse.class);

        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Sends the checked people's ids, the template id and the chosen group to NewSignActivity. It
     * depends on groupId and isEducated being set by the group dialog first.
     */
    private void jumpToSign() {
        ArrayList<String> listPeople = new ArrayList<>();
        for (Integer key : personAdapter.getmCheckStates().keySet()) {
            if (personAdapter.getmCheckStates().get(key)) {
                listPeople.add(personList.get(key).getId());
            }
        }
        // Clearing the checks here means a later sign starts with no one selected.
        personAdapter.getmCheckStates().clear();
        personAdapter.notifyDataSetChanged();
        // Falls back to the first template's name when none is checked; dataList must hold at
        // least one row here.
        String name =  adapter.getMap().get("check") != null ? dataList.get((Integer) adapter.getMap().get("check")).getName() : dataList.get(0).getName();
        startActivityForResult(new Intent(UnifiedSignatureActivity.this, NewSignActivity.class).putExtra("mode", 1)
                .putExtra("name", name)
                .putExtra("categoryId", Id)
                .putExtra("groupId", groupId)
                .putExtra("isEducated", isEducated)
                .putStringArrayListExtra("idList", listPeople), 101);
    }


    /**
     * Asks the server for the "archives_face_signature" setting; the answer is handled in the
     * JUDGE_ENABLE_FACE_SIGN case.
     */
    public void enableFaceSign() {
        new RequestData(Config.ENABLE_FACE_SIGN+"?key=archives_face_signature", FaceSignJudgeBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = JUDGE_ENABLE_FACE_SIGN;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                UnifiedSignatureActivity.this.onNotLogin(response);

            }
        }).sendGet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 101 reloads; arg1 1 keeps the checked template
        // and the filters.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            queryListData(1);
        }
    }


    /**
     * Opens a year-month-day picker limited to five years around the current year, starting from
     * the date already shown in tvDate.
     */
    public void selectDate(View view){
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        try {
            // An empty tvDate starts the picker at today; text that fails to parse as yyyy-MM-dd
            // leaves no start date set.
            if (tvDate.getText() != null && !tvDate.getText().toString().isEmpty()){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(tvDate.getText().toString());
                dialog.setStartDate(date);
            }else {
                dialog.setStartDate(new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Picking a date only updates tvDate; the people list is filtered when search is
                // tapped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(date);
                tvDate.setText(dateStr);
            }
        });
        dialog.show();

    }

    /**
     * Re-runs the person query for the last queried template with the current date, team and
     * department filters.
     */
    public void search(View view){
        String categoryId = Id;
        String createDate = tvDate.getText().toString();
        String team = teamPos<=0?"":teamDatas.get(teamPos).getId();
        String departmentId = dpPos<=0?"":dpDatas.get(dpPos).getId();
        queryPersonListData(categoryId,createDate,team, departmentId);
    }

    public void backup(View view){
        finish();
    }

    /**
     * Swaps the select-all and cancel toggles so only the matching one is visible, then updates
     * the person adapter's check states.
     */
    public void selectAll(View view){
        linSelectAll.setVisibility(View.GONE);
        linCancelSelectAll.setVisibility(View.VISIBLE);
        personAdapter.setSelectAll();
    }
    public void CancelSelectAll(View view){
        linSelectAll.setVisibility(View.VISIBLE);
        linCancelSelectAll.setVisibility(View.GONE);
        personAdapter.cancelSelectAll();
    }

    public void selectTeam(View view){
        // The options are empty until the team request has returned rows.
        if(teamDatas.size()<=0){
            ToastUtil.showToast(this,"未查询到数据");
            return;
        }
        showSelectPeopleDialog(1);
    }
    public void selectDepartment(View view){
        if(dpDatas.size()<=0){
            ToastUtil.showToast(this,"未查询到数据");
            return;
        }
        showSelectPeopleDialog(2);
    }

    /**
     * TYPE 1 chooses a team, anything else a department. The dialog is created once and reused,
     * but it gets a new adapter on each call so it shows the current options.
     */
    private void showSelectPeopleDialog(final int TYPE){//TYPE:1,班组;2,部门
        if (peopleDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_system_people, null);
            peopleDialog = new MyDialog(this, view, R.style.DialogTheme);
        }

        TextView title = peopleDialog.findViewById(R.id.title);
        ItemChooseAdapter adapter1;
        if(TYPE == 1){
            title.setText("请选择班组");
            adapter1 = new ItemChooseAdapter(this, teamDatas);
        } else {
            title.setText("请选择部门");
            adapter1 = new ItemChooseAdapter(this, dpDatas);
        }
        RecyclerView recyclerView = peopleDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Position 0 is the placeholder, so it clears the shown text and the stored
                // position later maps to an empty filter.
                if(TYPE ==1){
                    teamPos = position;
                    if(position == 0){
                        tvTeam.setText("");
                    }else{
                        tvTeam.setText(teamDatas.get(position).getWorkTeamName());
                    }
                }else{
                    dpPos = position;
                    if(position == 0){
                        tvDepartment.setText("");
                    }else{
                        // Departments show getName, while teams show getWorkTeamName.
                        tvDepartment.setText(dpDatas.get(position).getName());
                    }
                }
                peopleDialog.dismiss();
            }
        });
        peopleDialog.show();
    }

}
