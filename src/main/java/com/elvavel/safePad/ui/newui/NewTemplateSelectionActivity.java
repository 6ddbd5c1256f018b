/*
 * Lets the user pick a form template for one organisation and category, then opens
 * NewTemplateActivity for it. Startup and each tap on the search row run two queries in a fixed
 * chain. SelectDateforall fetches templates with an empty name and counts them into numforall.
 * Only when that reply reaches mHandler does SelectData fetch the templates matching the search
 * box. The filtered rows fill templateBeanList, which the three-column grid adapter reads
 * directly; when the unfiltered count is one and the filtered query also returns one row, the grid
 * is skipped and that template opens at once.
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
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板选择界面
 */
public class NewTemplateSelectionActivity extends BaseRequestActivity implements View.OnClickListener {
    private View back;
    /**
     * A single-element array, so the one orgId from the intent can be sent as an array under the
     * orgIds key.
     */
    private String[] orgids = new String[1];
    private RecyclerView recycleview_select;  //展示搜索的数据的
    private LinearLayout liner1;
    private String categoryId;
    private HomeAdapter adapter;
    private EditText et_search;
    private LinearLayout search_liner;
    private String names,personId;
    private View loadingProgressbar;
    /**
     * Row count of the unfiltered query. It is set before SelectData runs and is read only by the
     * filtered reply, which uses it to decide whether to jump straight to the template.
     */
    private int numforall;  //请求所有数据的条数
    /**
     * Message codes that tell mHandler which of the two queries a reply belongs to.
     */
    private final int GETlACKCETTCATE = 101; //查询数据的接口
    private final int GETlACKCETTCATE1 = 100002; //请求所有数据
    private String orgid,moban_type,jiaodipalce,jiaodiperson;  //jiaodiperson 记录是否有绞点人 jiaodipalce绞点地
    /**
     * Backing list for HomeAdapter. Each filtered reply clears and refills it without replacing
     * it, so the adapter keeps reading the same instance.
     */
    private List<GetTemplateBean> templateBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_selection);
        // initDate must run first, because initView starts the query and that query reads
        // categoryId and orgids.
        initDate();
        initView();
    }

    /**
     * Copies the launching intent's extras into fields; any extra that is missing stays null.
     */
    private void initDate() {
       this.categoryId = getIntent().getStringExtra("categoryId");
       this.orgid = getIntent().getStringExtra("orgId");
        orgids[0] = orgid;
        this.personId = getIntent().getStringExtra("personId");
        this.jiaodipalce = getIntent().getStringExtra("jiaodipalce");
        this.jiaodiperson = getIntent().getStringExtra("jiaodiperson");
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        recycleview_select = (RecyclerView) findViewById(R.id.recycleview_select);
        // Three columns, so the templates appear as a grid of name cells.
        recycleview_select.setLayoutManager(new GridLayoutManager(this, 3));
        recycleview_select.setAdapter(adapter = new HomeAdapter());
        recycleview_select.addItemDecoration(new DividerGridItemDecoration(this));
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        search_liner = (LinearLayout) findViewById(R.id.search_liner);
        search_liner.setOnClickListener(this);
        // All three callbacks are empty, so typing does nothing; a search runs only when the
        // search row is tapped.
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
        //初始调取全部数据用于判定有几条模板
        SelectDateforall();


    }

    /**
     * 调取所有的数据
     */
    private void SelectDateforall() {
        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String, Object> map = new HashMap<>();
        Map map1 = new HashMap<>();
        // Same request shape as SelectData (size and page 0, filters inside mapParams), except
        // that name is always empty here.
        map.put("size", 0);
        map.put("page", 0);
        map1.put("orgIds", orgids);
        map1.put("categoryId", categoryId);
        map1.put("name", "");
        map1.put("likeName",MyApplication.getInstance().getLikeName());
        map.put("mapParams", map1);
        // The listener only forwards the response to mHandler. mHandler was created on the main
        // thread when the activity was constructed, so the list and dialog updates run there.
        HttpThread thread = new HttpThread(Config.QUREY_TEMPLATE_LIST_NEW, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETlACKCETTCATE1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewTemplateSelectionActivity.this.onNotLogin(response);
            }
        }, map, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * 按输入的名称调取搜索的数据
     */
    private void SelectData() {
        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String, Object> map = new HashMap<>();
        Map map1 = new HashMap<>();
        map.put("size", 0);
        map.put("page", 0);
        map1.put("orgIds", orgids);
        map1.put("categoryId", categoryId);
        // The search box is read when the request is built. An empty box gives the same filter as
        // the count query, so on startup both queries return the same rows.
        names = et_search.getText().toString();
        map1.put("name", names);
        map1.put("likeName",MyApplication.getInstance().getLikeName());
        map.put("mapParams", map1);
        HttpThread thread = new HttpThread(Config.QUREY_TEMPLATE_LIST_NEW, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETlACKCETTCATE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewTemplateSelectionActivity.this.onNotLogin(response);
            }
        }, map, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void showLoading() {
        Animation loadingAnimation;
        if (loadingProgressbar != null) {
            loadingAnimation = AnimationUtils.loadAnimation(NewTemplateSelectionActivity.this,
                    R.anim.loading);
            loadingProgressbar.startAnimation(loadingAnimation);
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Filtered reply: it replaces the grid rows, then decides whether the selection
                // step can be skipped.
                case GETlACKCETTCATE:
                    dismissDialog();
                    // A null response leaves the previous rows on screen and sends no further
                    // request.
                    if (msg.obj == null) {
                        return;
                    }
                    GetTemplateResponse obj5 = (GetTemplateResponse) msg.obj;
                    if (obj5 != null) {
                        templateBeanList.clear();
                        templateBeanList.addAll(obj5.getRows());
                        adapter.notifyDataSetChanged();
                        // Example: the category holds 1 template and the box is empty, so
                        // numforall is 1 and this list has 1 row; the screen finishes and opens
                        // that template. If numforall is 3 and a search narrows the list to 1 row,
                        // that row stays in the grid for the user to tap.
                        if (templateBeanList.size() > 1) {
                            //多个跳转本地数据，
                            adapter.notifyDataSetChanged();
                        } else if (templateBeanList.size() == 1 && numforall == 1) {
                            //一个数据的时候直接跳转保本界面
                            finish();
                            // Passes the same extras as a grid tap: tag "1", personId and the id
                            // of the only row.
                            Intent intent = new Intent(NewTemplateSelectionActivity.this, NewTemplateActivity.class);
                            intent.putExtra("tag", "1");
                            intent.putExtra("personId", personId);
                            intent.putExtra("templateId", templateBeanList.get(0).getId());

                            startActivity(intent);
                        }
                    } else {
                        if (templateBeanList.size() == 1 && numforall > 1) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                    break;
                // Count reply: it records the total and then starts the filtered query. If this
                // reply is null, the filtered query is never sent.
                case GETlACKCETTCATE1:
                    dismissDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    GetTemplateResponse obj1 = (GetTemplateResponse) msg.obj;
                    if (obj1 != null) {
                        numforall = obj1.getRows().size();
                        SelectData();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            // Reruns the whole count-then-filter chain, so numforall is refreshed before each
            // search result is judged.
            case R.id.search_liner:
                //根据输入条件进行数据搜素
                SelectDateforall();
                break;
        }
    }

    /**
     * Grid adapter with no list of its own. It reads templateBeanList, so every change to that
     * list must be followed by notifyDataSetChanged.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public NewTemplateSelectionActivity.HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewTemplateSelectionActivity.HomeAdapter.MyViewHolder(LayoutInflater.from(NewTemplateSelectionActivity.this)
                    .inflate(R.layout.select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NewTemplateSelectionActivity.HomeAdapter.MyViewHolder holder, final int position) {
            // The click listener is rebound on every bind, so a recycled cell opens the template
            // at its current position.
            holder.x.setText(templateBeanList.get(position).getName());
            //跳转到对应模板填写信息
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (templateBeanList.size() > 0) {
                        // finish() takes this screen out of the back stack, so pressing back in
                        // NewTemplateActivity does not return to the grid.
                        finish();
                        Intent intent = new Intent(NewTemplateSelectionActivity.this, NewTemplateActivity.class);
                        intent.putExtra("tag", "1");
                        intent.putExtra("personId", personId);
                        intent.putExtra("templateId", templateBeanList.get(position).getId());
                        startActivity(intent);
                    }

                }
            });

        }


        @Override
        public int getItemCount() {
            return templateBeanList.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout re_1;
            TextView x;

            public MyViewHolder(View itemView) {
                super(itemView);
                x = (TextView) itemView.findViewById(R.id.item_text);
            }
        }
    }


}
