/*
 * Lets the user pick a template from a three-column grid, then opens a form screen for it, chosen
 * by the moban_type extra. Loading runs as two chained requests to Config.QUREY_TEMPLATE_LIST. The
 * first sends an empty name and stores how many templates the category and organization hold in
 * numforall. Its result triggers the second, filtered by the search box text, whose rows replace
 * templateBeanList. Both listeners pass their responses to mHandler, which tells them apart by
 * msg.what. When the filtered result and the full count are both exactly one, the form opens at
 * once; otherwise the grid is refreshed and a tapped cell opens the form with that row's id.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetTemplateBean;
import com.elvavel.safePad.bean.GetTemplateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the launch extras, the row list that both mHandler and the adapter use, and the
 * full-category count that decides whether a single result is opened automatically.
 */
public class TemplateSelectionActivity extends BaseRequestActivity implements View.OnClickListener {
    private View back;
    private EditText et_search;
    private LinearLayout search_liner;
    private RecyclerView recycleview_select;
    private HomeAdapter adapter;
    /**
     * mHandler replaces this list's contents and HomeAdapter reads its size and rows. It is
     * refilled in place, so the adapter always reads the same list object.
     */
    private List<GetTemplateBean> templateBeanList = new ArrayList<GetTemplateBean>();
    private String categoryId;
    /**
     * One-element array holding orgid, sent as the orgIds filter in both requests; initDate fills
     * it before any request is made.
     */
    private String[] orgids=new String[1];
    private String orgid;
    private String names;
    private String personId;
    /**
     * Set from the GETlACKCETTCATE1 result before SelectDate runs, and zero until that first
     * response arrives.
     */
    private int numforall;//查询全部id数量
    /**
     * The two codes only need to differ so mHandler can route each response: 101 for the filtered
     * search, 100002 for the full count.
     */
    private final int GETlACKCETTCATE = 101;
    private final int GETlACKCETTCATE1 = 100002;
    /**
     * Compared as a string against "1", "2", "3", "4", "6" and "7". Any other value makes a
     * selection do nothing, and a null value makes both switches throw NullPointerException.
     */
    private String moban_type;//判断进入哪一个页面
    /**
     * This and jiaodiperson are passed on unchanged, and only to the screen opened for moban_type
     * "2".
     */
    private String jiaodipalce;
    private String jiaodiperson;
    private View loadingProgressbar;//progressbar的进度条
    private LinearLayout liner1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_selection);
        // initDate must run before initView, because initView starts the first request, which
        // reads orgids and categoryId.
        initDate();
        initView();
    }
    /**
     * Copies the launch extras into fields; any extra the caller did not supply stays null.
     */
    private void initDate(){
        categoryId = getIntent().getStringExtra("categoryId");
        orgid = getIntent().getStringExtra("orgId");
        orgids[0]=orgid;
        personId=getIntent().getStringExtra("personId");
        moban_type=getIntent().getStringExtra("moban_type");
        jiaodipalce=getIntent().getStringExtra("jiaodipalce");
        jiaodiperson=getIntent().getStringExtra("jiaodiperson");

    }
    private void initView(){
        et_search=(EditText)findViewById(R.id.et_search);
        recycleview_select = (RecyclerView) findViewById(R.id.recycleview_select);
        // Three cells per row. The adapter is attached now while the list is still empty, and
        // mHandler refreshes it later.
        recycleview_select.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new HomeAdapter();
        recycleview_select.setAdapter(adapter);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        search_liner=(LinearLayout)findViewById(R.id.search_liner);
        // Tapping the search area reruns both queries, the full count first, not just the filtered
        // one.
        search_liner.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts the load chain on creation; the filtered query follows from mHandler once this
        // count comes back.
        SelectDateforall();
    }
    //查询所有id的数量
    private  void SelectDateforall(){
        // Sends the same paging values as SelectDate but always with an empty name, so the
        // returned rows cover every template in the category for the organization, whatever is in
        // the search box.
        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<String, Object>();
        Map map = new HashMap<String, Object>();
        params.put("size",0);
        params.put("page",0);
        map.put("orgIds",orgids);
        map.put("categoryId",categoryId);
        map.put("name","");
        params.put("mapParams",map);
        // The listener only wraps the response in a message for mHandler, so the handling below
        // runs on the thread that owns mHandler, not on the thread that invokes the listener.
        HttpThread httpThread = new HttpThread(Config.QUREY_TEMPLATE_LIST,new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // obtainMessage takes a message from the shared pool that is already targeted at
                // mHandler.
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = GETlACKCETTCATE1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // A not-logged-in reply goes to the BaseRequestActivity handler and never reaches
                // mHandler.
                TemplateSelectionActivity.this.onNotLogin(response);
            }
        }, params, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Reads the search box at send time and keeps the text in names. With an empty box this sends
     * the same request as SelectDateforall, but the result is routed to the other message code.
     */
    private void SelectDate() {
        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<String, Object>();
        Map map = new HashMap<String, Object>();
        params.put("size",0);
        params.put("page",0);
        map.put("orgIds",orgids);
        map.put("categoryId",categoryId);
        names=et_search.getText().toString();
        map.put("name",names);
        params.put("mapParams",map);
        HttpThread httpThread = new HttpThread(Config.QUREY_TEMPLATE_LIST,new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = GETlACKCETTCATE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                TemplateSelectionActivity.this.onNotLogin(response);
            }
        }, params, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
    private void showLoading() {

        if (loadingProgressbar != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingProgressbar.startAnimation(anim);
        }
    }

    /**
     * Created as an activity field on the UI thread, so it is bound to the main looper and may
     * update views and the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETlACKCETTCATE:
                    // The dialog is closed before the null check, so a missing response still
                    // removes it.
                    dismissDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    GetTemplateResponse response = (GetTemplateResponse) msg.obj;
                    // Only a code of "200" changes the list; any other code leaves the previous
                    // rows and grid as they were.
                    if (response != null && response.getCode().equals("200")) {
                        // Clearing and then adding keeps the list object the adapter reads, so
                        // notifyDataSetChanged is enough to show the new rows.
                        templateBeanList.clear();
                        templateBeanList.addAll(response.getRows());
                        if(templateBeanList.size()>1){
                                adapter.notifyDataSetChanged();

                        }else if(templateBeanList.size()==1&&numforall==1){
                            // Automatic choice: the category holds one template and the search
                            // returned it. For example, numforall 1, one row and moban_type "2"
                            // open SafeTechnicalDisclosureActivity with that id and both jiaodi
                            // extras, and the grid is never shown.
                            switch (moban_type){
                                case "1"://三级教育
                                    // finish only schedules this screen's removal, so the new
                                    // screen still starts, and going back from it skips this
                                    // chooser.
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent=new Intent(TemplateSelectionActivity.this,SafeTertiaryEducationActivity.class);
                                    intent.putExtra("personId",personId);
                                    intent.putExtra("templateId",templateBeanList.get(0).getId());
                                    TemplateSelectionActivity.this.startActivity(intent);
                                    break;
                                case "7"://新建人员转入
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent2=new Intent(TemplateSelectionActivity.this,SafeSiteCreateRequitmentActivity.class);
                                    intent2.putExtra("personId",personId);
                                    intent2.putExtra("templateId",templateBeanList.get(0).getId());
                                    TemplateSelectionActivity.this.startActivity(intent2);
                                    break;
                                case "2"://安全技术交底跳转页面
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent3=new Intent(TemplateSelectionActivity.this,SafeTechnicalDisclosureActivity.class);
                                    intent3.putExtra("personId",personId);
                                    intent3.putExtra("templateId",templateBeanList.get(0).getId());
                                    intent3.putExtra("jiaodipalce",jiaodipalce);
                                    intent3.putExtra("jiaodiperson",jiaodiperson);
                                    TemplateSelectionActivity.this.startActivity(intent3);
                                    break;
                                case "4":
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent4=new Intent(TemplateSelectionActivity.this,SafeproductionActivity.class);
                                    intent4.putExtra("personId",personId);
                                    intent4.putExtra("templateId",templateBeanList.get(0).getId());
                                    TemplateSelectionActivity.this.startActivity(intent4);
                                    break;
                                case "3":
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent2_1=new Intent(TemplateSelectionActivity.this,DangerNoticeActivity.class);
                                    intent2_1.putExtra("personId",personId);
                                    intent2_1.putExtra("templateId",templateBeanList.get(0).getId());
                                    TemplateSelectionActivity.this.startActivity(intent2_1);
                                    break;
                                case "6":
                                    TemplateSelectionActivity.this.finish();
                                    Intent intent2_6=new Intent(TemplateSelectionActivity.this,SecurityCommitmentActivity.class);
                                    intent2_6.putExtra("personId",personId);
                                    intent2_6.putExtra("templateId",templateBeanList.get(0).getId());
                                    TemplateSelectionActivity.this.startActivity(intent2_6);
                                    break;
                            }
                        }else if(templateBeanList.size()==1&&numforall>1){//搜索结果只有一个，但全部模板不止一个
                            adapter.notifyDataSetChanged();
                        }else if(templateBeanList.isEmpty()){//没有搜索结果时清空列表
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Count result. Only a successful count triggers the filtered search, so a failed
                // count stops the chain and the grid stays empty on first load.
                case GETlACKCETTCATE1:
                    dismissDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    GetTemplateResponse response2 = (GetTemplateResponse) msg.obj;
                    if (response2 != null && response2.getCode().equals("200")) {
                        // The count is the number of rows returned, not a total field. It is
                        // stored before SelectDate is sent so the filtered result is judged
                        // against it.
                        numforall=response2.getRows().size();
                        //按搜索内容查询
                        SelectDate();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_liner:
                SelectDateforall();
                break;
            case R.id.back://返回按钮
                // Calls the superclass onBackPressed directly, closing this screen the same way
                // the system back key does.
                super.onBackPressed();
                break;
        }
    }

    /**
     * Shows templateBeanList as name cells. getItemCount reads the list size directly, so the grid
     * only shows changes after mHandler calls notifyDataSetChanged.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 实例化一个MyViewHolder，通过LayoutInflater获得item布局的view
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(TemplateSelectionActivity.this).inflate(R.layout.select_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            //简单地绑定数据
            holder.x.setText(templateBeanList.get(position).getName());
            // The listener captures the position at bind time and reads that row's id only when
            // tapped, from the list as it is at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing if the list is empty at the time of the tap.
                    if(templateBeanList.size()>0){
                        // Same routing as the automatic case in mHandler, keyed by moban_type, but
                        // with the tapped row's id; only "2" adds the two jiaodi extras.
                        switch (moban_type){
                            case "1"://三级教育
                                TemplateSelectionActivity.this.finish();
                                Intent intent=new Intent(TemplateSelectionActivity.this,SafeTertiaryEducationActivity.class);
                                intent.putExtra("personId",personId);
                                intent.putExtra("templateId",templateBeanList.get(position).getId());
                                TemplateSelectionActivity.this.startActivity(intent);
                                break;
                            case "7"://新建人员转入
                                TemplateSelectionActivity.this.finish();
                                Intent intent2=new Intent(TemplateSelectionActivity.this,SafeSiteCreateRequitmentActivity.class);
                                intent2.putExtra("personId",personId);
                                intent2.putExtra("templateId",templateBeanList.get(position).getId());
                                TemplateSelectionActivity.this.startActivity(intent2);
                                break;
                            case "6"://安全承诺书
                                TemplateSelectionActivity.this.finish();
                                Intent intent3=new Intent(TemplateSelectionActivity.this,SecurityCommitmentActivity.class);
                                intent3.putExtra("personId",personId);
                                intent3.putExtra("templateId",templateBeanList.get(position).getId());
                                TemplateSelectionActivity.this.startActivity(intent3);
                                break;
                            case "2"://安全技术交底跳转页面
                                TemplateSelectionActivity.this.finish();
                                Intent intent4=new Intent(TemplateSelectionActivity.this,SafeTechnicalDisclosureActivity.class);
                                intent4.putExtra("personId",personId);
                                intent4.putExtra("templateId",templateBeanList.get(position).getId());
                                intent4.putExtra("jiaodipalce",jiaodipalce);
                                intent4.putExtra("jiaodiperson",jiaodiperson);
                                TemplateSelectionActivity.this.startActivity(intent4);
                                break;
                            case "4"://安全生产跳转页面
                                TemplateSelectionActivity.this.finish();
                                Intent intent5=new Intent(TemplateSelectionActivity.this,SafeproductionActivity.class);
                                intent5.putExtra("personId",personId);
                                intent5.putExtra("templateId",templateBeanList.get(position).getId());
                                TemplateSelectionActivity.this.startActivity(intent5);
                                break;
                            case "3"://危险源通知书
                                TemplateSelectionActivity.this.finish();
                                Intent intent6=new Intent(TemplateSelectionActivity.this,DangerNoticeActivity.class);
                                intent6.putExtra("personId",personId);
                                intent6.putExtra("templateId",templateBeanList.get(position).getId());
                                TemplateSelectionActivity.this.startActivity(intent6);
                                break;
                        }
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the list size at each call, so an empty search result gives a grid with no
            // cells.
            return templateBeanList.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView x;
            RelativeLayout re_1;

            public MyViewHolder(View itemView) {
                super(itemView);
                // item_text in the select_item layout receives the template name in
                // onBindViewHolder.
                x = (TextView) itemView.findViewById(R.id.item_text);

            }
        }
    }
}
