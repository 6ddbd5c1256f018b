/*
 * Lets the user pick a template from a three-column grid and hands the choice back to the calling
 * screen. On start it reads the category id and template type from the launching intent and the
 * organisation id from the application object. It then asks the server for matching templates,
 * filtered by the search box text. The reply comes back from a worker thread and is posted to a
 * Handler, which replaces the shared list and refreshes the adapter. Tapping a tile returns its id
 * and name as the activity result and closes the screen.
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

//模板选择
public class TemplateSelectionForSignAllActivity extends BaseRequestActivity  implements View.OnClickListener{
    private View back;
    private HomeAdapter adapter;
    private EditText et_search;
    private RecyclerView recycleview_select;
    private String categoryId;
    private LinearLayout liner1,search_liner;
    private View loadingProgressbar;
    private String names,orgid,jiaodiperson,jiaodipalce;
    /**
     * One-element array holding the organisation id, filled in initDate and sent as the orgIds
     * request parameter.
     */
    private String [] orgids=new String[1];
    private final int GETlACKCETTCATE = 101;
    /**
     * Backing list shared by the Handler, which rewrites it, and the adapter, which reads its size
     * and items; it is only changed inside handleMessage, followed by notifyDataSetChanged.
     */
    private List<GetTemplateBean>templateBeanList = new ArrayList<GetTemplateBean>();
    /**
     * 查询种类
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETlACKCETTCATE:
                    // The dialog is dismissed before the null check, so the loading dialog also
                    // closes when no response object arrives.
                    dismissDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    GetTemplateResponse templateResponse = (GetTemplateResponse) msg.obj;
                    // Only code "200" replaces the list; any other code leaves the previously
                    // shown templates untouched.
                    if (templateResponse.getCode().equals("200")){
                        templateBeanList.clear();
                        templateBeanList.addAll(templateResponse.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_selection);
        // initDate must run first because initView ends by calling SelectDate, which reads
        // categoryId and orgids.
        initDate();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any response message still queued so handleMessage does not update the adapter
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private String moban_type;//模板类型
    private void initDate() {
        // categoryId and moban_type may be null when the launcher did not put these extras.
        categoryId=getIntent().getStringExtra("id");
        orgid= MyApplication.getInstance().getOrgId();
        orgids[0]=orgid;
        moban_type=getIntent().getStringExtra("moban_type");
    }
    private void initView() {
        et_search=(EditText)findViewById(R.id.et_search);

        recycleview_select=(RecyclerView)findViewById(R.id.recycleview_select);
        //设置布局管理器，分布管理器会使项目在屏幕上均匀分布
        recycleview_select.setLayoutManager(new GridLayoutManager(this,3));
        // The adapter must exist before SelectDate is called, since the Handler calls
        // adapter.notifyDataSetChanged when the reply arrives.
        adapter = new HomeAdapter();
        recycleview_select.setAdapter(adapter);
        // 设置Item分割线
        recycleview_select.addItemDecoration(new DividerGridItemDecoration(this));

        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        search_liner=(LinearLayout)findViewById(R.id.search_liner);
        search_liner.setOnClickListener(this);
        // The watcher callbacks are empty, so typing alone starts no query; the search text is
        // only sent when search_liner is tapped.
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
        SelectDate();
    }
    /**
     * Builds a request body of the form {size:0, page:0, mapParams:{orgIds, categoryId, name}} and
     * queues it on the application's request queue. Each call, at start-up or on every search tap,
     * creates and shows a new loading dialog.
     */
    private void SelectDate(){
        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String,Object> map = new HashMap<String, Object>();
        Map mapParams =new HashMap();
        map.put("size",0);
        map.put("page",0);
        mapParams.put("orgIds",orgids);
        mapParams.put("categoryId",categoryId);
        // The current search box text is read at call time; at start-up it is empty, so only the
        // category and organisation filters narrow the first query.
        names=et_search.getText().toString();
        mapParams.put("name",names);
        map.put("mapParams",mapParams);
        HttpThread httpThread = new HttpThread(Config.QUREY_TEMPLATE_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                // Runs on the HTTP worker thread, so the response is wrapped in a Message and
                // passed to mHandler rather than applied to the list here.
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = GETlACKCETTCATE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // Login failures bypass the Handler and go straight to the activity's own
                // onNotLogin handling.
                TemplateSelectionForSignAllActivity.this.onNotLogin(baseResponse);
            }
        },map, GetTemplateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
    private void showLoading() {
        // Starts the rotate animation only when a progress view has been assigned; otherwise it
        // does nothing.
        if(loadingProgressbar!=null){
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingProgressbar.startAnimation(rotateAnimation);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Calls the base back handling directly, so the activity closes without setting a
                // result.
                super.onBackPressed();
                break;
            case R.id.search_liner:
                SelectDate();
                break;
        }
    }
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder>{
        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    TemplateSelectionForSignAllActivity.this).inflate(R.layout.select_item,parent,false));

            return holder;
        }

        @Override
        public void onBindViewHolder(HomeAdapter.MyViewHolder holder, final int position) {
            // The tile shows only the template name; the id is looked up again from the list when
            // the tile is tapped.
            holder.x.setText(templateBeanList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types "1", "2", "3", "4", "6" and "7" all return the same extras, templateId
                    // and name, with RESULT_OK and then finish. Any other type, "5" for example,
                    // makes the tap do nothing.
                    switch (moban_type){
                        case "1":
                            Intent intent = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            // position is the value captured at bind time, so the item read is
                            // whatever sits at that index in templateBeanList when the tap
                            // happens.
                            intent.putExtra("templateId",templateBeanList.get(position).getId());
                            intent.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent);
                            finish();
                            break;
                        case "2":
                            Intent intent1 = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            intent1.putExtra("templateId",templateBeanList.get(position).getId());
                            intent1.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent1);
                            finish();
                            break;
                        case "3":
                            Intent intent2 = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            intent2.putExtra("templateId",templateBeanList.get(position).getId());
                            intent2.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent2);
                            finish();
                            break;
                        case "4":
                            Intent intent3 = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            intent3.putExtra("templateId",templateBeanList.get(position).getId());
                            intent3.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent3);
                            finish();
                            break;
                        case "6":
                            Intent intent5 = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            intent5.putExtra("templateId",templateBeanList.get(position).getId());
                            intent5.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent5);
                            finish();
                            break;
                        case "7":
                            Intent intent6 = new Intent(TemplateSelectionForSignAllActivity.this,SignAllActivity.class);
                            intent6.putExtra("templateId",templateBeanList.get(position).getId());
                            intent6.putExtra("name",templateBeanList.get(position).getName());
                            setResult(RESULT_OK,intent6);
                            finish();
                            break;
                    }
                }
            } );
        }

        @Override
        public int getItemCount() {
            // The count tracks templateBeanList directly, which is why the Handler only needs
            // notifyDataSetChanged after it replaces the contents.
            return templateBeanList.size();
        }
        class MyViewHolder extends RecyclerView.ViewHolder{
            /**
             * x is bound to R.id.item_text and receives the template name in onBindViewHolder.
             */
            TextView x;
            RelativeLayout re_1;
            public MyViewHolder(View itemView) {
                super(itemView);
                x = (TextView) itemView.findViewById(R.id.item_text);

            }
        }
    }
}
