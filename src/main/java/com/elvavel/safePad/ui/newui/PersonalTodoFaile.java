/*
 * Shows a paged list of person to-do records fetched from the server, filtered by name, and opens
 * a detail screen when a record is tapped. The first load, a search tap and each restart build a
 * page-1 request. Pull-to-refresh does the same with the last searched text, while load-more
 * requests the next page. Every request runs as an HttpThread on the application's request queue.
 * Its result comes back to mHandler as a Message whose what code decides whether the rows replace
 * the list or are appended to it. These paths share the list, the adapter and the page counter.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.GetPersonTodoDetailListAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.PersonToDoBean;
import com.elvavel.safePad.bean.PersontodoResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalTodoFaile extends BaseRequestActivity implements View.OnClickListener{
    private View back;
    private EditText imnomal_roster_edit;
    private ImageView serch;
    private String editText_str;
    private MyRefreshListView person_todofor_refresh;
    private GetPersonTodoDetailListAdapter adapter;
    /**
     * Message codes that tell mHandler whether a reply replaces the list (a page-1 reload) or is
     * appended to it (a further page).
     */
    private final int GETPERSONTODO =10001;
    private final int UPDATEFRESH =10002;
    /**
     * Page number of the last page requested. It is reset to pageSubmited on every page-1 reload
     * and raised by one for each load-more.
     */
    private int pageInprocess = 1;
    /**
     * Nothing in this class changes this value, so every reset starts again from page 1.
     */
    private int pageSubmited = 1;
    private int pagesize = 10;
    /**
     * Backing list shared with the adapter. Only mHandler changes it, and it then calls
     * notifyDataSetChanged so the list view matches it.
     */
    private List<PersonToDoBean> personToDoBeans = new ArrayList<>();
    //进行中监听
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {
        // 刷新
        @Override
        public void onRefresh() {
            //刷新
            pageInprocess = pageSubmited;
            // Refresh uses editText_str, which holds the last searched text, not what is typed in
            // the box now. It asks for the first page again, and its reply goes through
            // GETPERSONTODO so the list is replaced.
            Map<String, Object> params_get = new HashMap<String, Object>();
            Map<String, Object> param_params = new HashMap<String, Object>();
            // Request body: size and page at the top level, with the filter values nested under
            // mapParams.
            params_get.put("size", pagesize);
            params_get.put("page", pageSubmited);
            param_params.put("fullName", editText_str);
            param_params.put("orgId", MyApplication.getInstance().getOrgId());
            params_get.put("mapParams", param_params);

            HttpThread httpThread = new HttpThread(Config.GET_QUREY_PERSON_TODO, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    // The reply is not applied here but posted to mHandler, which alone edits the
                    // list and the list view.
                    Message message = mHandler.obtainMessage();
                    message.obj = baseResponse;
                    message.what = GETPERSONTODO;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    PersonalTodoFaile.this.onNotLogin(baseResponse);
                }
            }, params_get, PersontodoResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(httpThread);
        }
        // 加载更多
        @Override
        public void onLoadMore() {
            // Raised before the request so the next page is asked for; for example, after a page-1
            // reload the first load-more asks for page 2. mHandler undoes this if no reply
            // arrives.
            pageInprocess++;
            Map<String, Object> postParams = new HashMap<String, Object>();
            Map<String, Object> params_params = new HashMap<String, Object>();
            postParams.put("size", pagesize);
            postParams.put("page", pageInprocess);
            params_params.put("fullName", editText_str);
            params_params.put("orgId", MyApplication.getInstance().getOrgId());
            postParams.put("mapParams", params_params);
            HttpThread draftThread = new HttpThread(Config.GET_QUREY_PERSON_TODO, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message message = mHandler.obtainMessage();
                    message.obj = baseResponse;
                    // UPDATEFRESH makes mHandler append these rows to the ones already shown.
                    message.what = UPDATEFRESH;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    PersonalTodoFaile.this.onNotLogin(baseResponse);
                }
            }, postParams, PersontodoResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(draftThread);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_todo_faile);
        initView();
        initDate();
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen rebuilds the adapter over the same list and reloads page 1
        // with whatever text the search box holds.
        initView();
        initDate();
        super.onRestart();
    }

    private void initView() {
        imnomal_roster_edit = findViewById(R.id.imnomal_roster_edit);
        serch = findViewById(R.id.serch);
        serch.setOnClickListener(this);
        // Captures the current text of the search box, which the request from initDate and later
        // refreshes use as the fullName filter.
        editText_str = imnomal_roster_edit.getText().toString();
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        person_todofor_refresh = findViewById(R.id.person_todofor_refresh);
        // The adapter gets the shared list and the item click listener, which reads each clicked
        // view's tag as a list position.
        adapter = new GetPersonTodoDetailListAdapter(this, personToDoBeans, listener);
        person_todofor_refresh.setAdapter(adapter);
        person_todofor_refresh.setRefreshListViewListener(inprocessListener);
        person_todofor_refresh.setPullLoadEnable(true);
    }

    private void initDate() {
        GetPersonToDo(editText_str);
    }

    private void GetPersonToDo(String editText_str) {
        // Resets paging so a load-more after this reload continues from page 2.
        pageInprocess = pageSubmited;
        Map<String, Object> params_get = new HashMap<String, Object>();
        Map<String, Object> param_params = new HashMap<String, Object>();
        params_get.put("size", pagesize);
        params_get.put("page", pageSubmited);
        param_params.put("fullName", editText_str);
        param_params.put("orgId", MyApplication.getInstance().getOrgId());
        params_get.put("mapParams", param_params);

        HttpThread httpThread = new HttpThread(Config.GET_QUREY_PERSON_TODO, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = GETPERSONTODO;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                PersonalTodoFaile.this.onNotLogin(baseResponse);
            }
        }, params_get, PersontodoResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 进行中Item监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 执行跳转方法
            Intent intent = new Intent(PersonalTodoFaile.this, OnePersonOneFileActivity.class);
            if (view.getTag() != null) {
                // The tag is read as a position in personToDoBeans, so it must be a valid index
                // into the current list. Without a tag, the detail screen starts with no idNum
                // extra.
                int pos = (int) view.getTag();
                intent.putExtra("idNum", personToDoBeans.get(pos).getId());
            }
            startActivity(intent);
        }
    };

    /**
     * The Handler is created along with the activity, so this callback runs on the thread that
     * built the activity and can touch views and the adapter.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case GETPERSONTODO:
                    // A null reply only ends the refresh animation, and the current rows stay.
                    if (message.obj == null) {
                        person_todofor_refresh.stopRefresh();
                        return false;
                    }
                    PersontodoResponse getPersonTodoResponse = (PersontodoResponse) message.obj;
                    if (getPersonTodoResponse != null) {
                        // Only code "200" counts as success. Any other code shows the server's
                        // message and leaves the list as it was.
                        if (getPersonTodoResponse.getCode().equals("200")) {
                            // Clearing before adding makes a reload show exactly the returned page
                            // instead of piling onto old rows.
                            personToDoBeans.clear();
                            personToDoBeans.addAll(getPersonTodoResponse.getRows());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PersonalTodoFaile.this, getPersonTodoResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        person_todofor_refresh.stopRefresh();
                    }
                    break;
                case UPDATEFRESH:
                    if (message.obj == null) {
                        // With no reply, the page counter steps back so the next load-more asks
                        // for the same page again. For example, a counter at 3 falls to 2, and the
                        // retry requests page 3.
                        pageInprocess--;
                        person_todofor_refresh.stopLoadMore();
                        return false;
                    }
                    PersontodoResponse getPersonTodoResponse1 = (PersontodoResponse) message.obj;
                    if (getPersonTodoResponse1 != null) {
                        if (getPersonTodoResponse1.getCode().equals("200")) {
                            // The rows are appended, not replaced, so rows from earlier pages stay
                            // in order above the new ones.
                            personToDoBeans.addAll(getPersonTodoResponse1.getRows());
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(PersonalTodoFaile.this, getPersonTodoResponse1.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        person_todofor_refresh.stopLoadMore();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.serch:
                // Re-reads the box so the new text becomes the filter for this request and for
                // later refreshes and load-mores.
                editText_str = imnomal_roster_edit.getText().toString();
                GetPersonToDo(editText_str);
                break;
        }

    }
}
