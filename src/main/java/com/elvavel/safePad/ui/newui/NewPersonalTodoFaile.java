/*
 * Searchable, paged list of pending person items for the current organization. A page-1 request is
 * sent on create, on the search button and on pull-to-refresh, and its rows replace the list;
 * load-more requests page pageInprocess and appends its rows. Worker-thread responses are posted
 * to mHandler as GETPERSONTODO or LOAD_MORE_DATA. The shared state is personToDoBeans (the same
 * list the adapter shows), editText_str (the last searched name, reused by refresh and load-more)
 * and pageInprocess. For example, a first page of 10 rows sets pageInprocess to 2, a non-empty
 * page 2 appends and moves it to 3, and an empty page ends loading. Tapping a row opens
 * PersonnelInformationActivity with that row's id.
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

public class NewPersonalTodoFaile extends BaseRequestActivity implements
        View.OnClickListener {
    private MyRefreshListView person_todofor_refresh;
    private View back;
    private EditText imnomal_roster_edit;
    private ImageView serch;
    private String editText_str;
    private GetPersonTodoDetailListAdapter adapter;

    private final int GETPERSONTODO = 10001;
    private final int LOAD_MORE_DATA = 10002;
    /**
     * Next page load-more will request; page 1 always comes from the replace path.
     */
    private int pageInprocess = 1;
    /**
     * Rows per request; used by every request so pages line up.
     */
    private int pagesize = 10;
    /**
     * Passed to the adapter by reference, so changing it and calling notifyDataSetChanged updates
     * the list.
     */
    private List<PersonToDoBean> personToDoBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_todo_faile);
        initView();
        initDate();
    }

    private void initView() {
        imnomal_roster_edit = findViewById(R.id.imnomal_roster_edit);
        serch = findViewById(R.id.serch);
        serch.setOnClickListener(this);
        // Read before any user input, so the first load uses whatever text the field starts with.
        editText_str = imnomal_roster_edit.getText().toString();

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // the layout keeps the unified-signing button hidden: only this screen has sign(View)
        findViewById(R.id.unified_sign).setVisibility(View.VISIBLE);
        person_todofor_refresh = findViewById(R.id.person_todofor_refresh);
        // Rows report taps to listener, which looks up the row by its view tag.
        adapter = new GetPersonTodoDetailListAdapter(this, personToDoBeans, listener);
        person_todofor_refresh.setAdapter(adapter);
        person_todofor_refresh.setRefreshListViewListener(inprocessListener);
        person_todofor_refresh.setPullLoadEnable(true);
    }

    private void initDate() {
        GetPersonToDo(editText_str);
    }

    /**
     * Opens UnifiedSignatureActivity; it is public with one View parameter, the form Android
     * requires for a handler named in an XML onClick attribute.
     */
    public void sign(View view) {
        startActivity(new Intent(NewPersonalTodoFaile.this, UnifiedSignatureActivity.class));
    }

    private void GetPersonToDo(String str) {
        // The loading dialog is dismissed in the GETPERSONTODO branch, on failure as well as
        // success.
        createLoadingDialog(this);
        showDialog("加载中...");
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapParam = new HashMap<>();
        map.put("size", pagesize);
        map.put("page", 1);
        // Name filter; an empty string is sent as is.
        mapParam.put("fullName", str);
        mapParam.put("orgId", MyApplication.getInstance().getOrgId());
        map.put("mapParams", mapParam);
        HttpThread thread = new HttpThread(Config.GET_QUREY_PERSON_TODO_NEW,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = GETPERSONTODO;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        NewPersonalTodoFaile.this.onNotLogin(response);
                    }
                }, map, PersontodoResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);

    }

    /**
     * Pull-to-refresh and load-more; neither shows the loading dialog, and both filter by
     * editText_str, so text typed but not yet searched is ignored.
     */
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {

        @Override
        public void onRefresh() {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> mapParam = new HashMap<String, Object>();
            map.put("size", pagesize);
            // Refresh restarts at page 1 and goes through the same GETPERSONTODO branch, so it
            // replaces the list.
            map.put("page", 1);
            mapParam.put("fullName", editText_str);
            mapParam.put("orgId", MyApplication.getInstance().getOrgId());
            map.put("mapParams", mapParam);
            HttpThread thread = new HttpThread(Config.GET_QUREY_PERSON_TODO_NEW,
                    new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            Message message = mHandler.obtainMessage();
                            message.obj = response;
                            message.what = GETPERSONTODO;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onNotLogin(BaseResponse response) {
                            NewPersonalTodoFaile.this.onNotLogin(response);
                        }
                    }, map, PersontodoResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }

        @Override
        public void onLoadMore() {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> mapParam = new HashMap<>();
            map.put("size", pagesize);
            // No page guard is kept here; the handler decides when loading ends by calling
            // setNoDataLoad.
            map.put("page", pageInprocess);
            mapParam.put("fullName", editText_str);
            mapParam.put("orgId", MyApplication.getInstance().getOrgId());
            map.put("mapParams", mapParam);
            HttpThread thread = new HttpThread(Config.GET_QUREY_PERSON_TODO_NEW,
                    new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            Message message = mHandler.obtainMessage();
                            message.obj = response;
                            message.what = LOAD_MORE_DATA;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onNotLogin(BaseResponse response) {
                            NewPersonalTodoFaile.this.onNotLogin(response);
                        }
                    }, map, PersontodoResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(NewPersonalTodoFaile.this, PersonnelInformationActivity.class);
            // The item's tag holds its position in the list
            if (view.getTag() != null) {
                // The tag must be the row's Integer position; the cast unboxes it and the position
                // indexes the shared list.
                int index = (int) view.getTag();
                intent.putExtra("idNum", personToDoBeans.get(index).getId());
            }

            // With no tag the screen still opens, only without the idNum extra.
            startActivity(intent);
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PersontodoResponse persontodoResponse = null;
            switch (msg.what) {
                // Appends one more page to the current list.
                case LOAD_MORE_DATA: {
                    if (msg.obj == null) {
                        // A null response ends load-more for this list and shows a network-failure
                        // toast.
                        person_todofor_refresh.setNoDataLoad();
                        Toast.makeText(NewPersonalTodoFaile.this, "网络连接失败或超时,请检查您的网络或稍后重试！",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    persontodoResponse = (PersontodoResponse) msg.obj;
                    if (persontodoResponse != null) {
                        if (persontodoResponse.getCode().equals("200")) {
                            if (persontodoResponse.getRows() != null
                                    && persontodoResponse.getRows().size() > 0) {
                                personToDoBeans.addAll(persontodoResponse
                                        .getRows());
                                person_todofor_refresh.stopLoadMore();
                                adapter.notifyDataSetChanged();
                                // The page number advances only after a non-empty page is
                                // appended, so a failed or empty request retries the same page
                                // next time.
                                pageInprocess++;
                            } else {
                                // An empty page means no more data; pageInprocess stays unchanged.
                                person_todofor_refresh.setNoDataLoad();
                            }
                        } else {
                            Toast.makeText(NewPersonalTodoFaile.this,
                                    persontodoResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
                case GETPERSONTODO: {
                    // The dialog and refresh indicator stop before the null check, so they clear
                    // on failure too.
                    dismissDialog();
                    person_todofor_refresh.stopRefresh();
                    if (msg.obj == null) {
                        Toast.makeText(NewPersonalTodoFaile.this, "网络连接失败或超时,请检查您的网络或稍后重试！",
                                Toast.LENGTH_SHORT).show();
                        person_todofor_refresh.setNoDataLoad();
                        return false;
                    }
                    persontodoResponse = (PersontodoResponse) msg.obj;
                    if (persontodoResponse != null) {
                        if (persontodoResponse.getCode().equals("200")) {
                            // Cleared before adding so the result replaces the list rather than
                            // extending it.
                            personToDoBeans.clear();
                            person_todofor_refresh.stopRefresh();
                            if (persontodoResponse.getRows() != null
                                    && persontodoResponse.getRows().size() > 0) {
                                personToDoBeans.addAll(persontodoResponse
                                        .getRows());
                                // Page 1 is loaded, so the next load-more asks for page 2.
                                pageInprocess = 2;
                                person_todofor_refresh.refresh();
                            } else {
                                person_todofor_refresh.setNoDataLoad();
                            }
                            // Runs in both the empty and non-empty cases so a cleared list is also
                            // shown.
                            adapter.notifyDataSetChanged();
                            // Scrolls back to the top after the list is replaced.
                            person_todofor_refresh.setSelection(0);
                        } else {
                            Toast.makeText(NewPersonalTodoFaile.this, persontodoResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.serch:
                // Stores the text so later refresh and load-more requests use the same filter as
                // this search.
                editText_str = imnomal_roster_edit.getText().toString();
                GetPersonToDo(editText_str);
                break;

            default:
                break;
        }
    }

}
