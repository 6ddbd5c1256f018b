/*
 * Shows the certificates of one person, given by the "personId" extra, in a list whose
 * pull-to-refresh and load-more are switched off. A row click opens that certificate's detail, and
 * the add button opens a registration screen. initView wires the views and calls
 * initGetRosterData; the response is posted to mHandler and applied by updateRefreshData on the
 * handler's thread. onRestart repeats initDate and initView, so coming back from another screen
 * rebuilds the adapter and reloads the list, while getRoasterDetailBeans stays the same list
 * shared by the adapter, the row click listener and updateRefreshData.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.GetPepople_CertificateAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetRoasterDetailListResponse;
import com.elvavel.safePad.bean.PersonalCertificateBean;
import com.elvavel.safePad.bean.PersonnalCertificateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerosnCertificate extends BaseRequestActivity implements View.OnClickListener {
    
    private View back;
    private TextView title_text;
    private TextView count_ofperson;
    
    private MyRefreshListView campaign_inprocess_list;
    private GetPepople_CertificateAdapter adapter;
    private LinearLayout ll_add;
    /**
     * Single message code used by every request in this class.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    /**
     * Paging counters read only by onLoadMore; load-more is disabled in initView.
     */
    private int pageInprocess = 1;
    private int pageSubmited = 1;
    private int pagesize = 10;
    private List<PersonalCertificateBean> getRoasterDetailBeans = new ArrayList<>();
    
    /**
     * Person whose certificates are listed; it is also passed on to the registration screen.
     */
    private String PersonId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perosn_certificate);
        initDate();
        initView();
    }

    @Override
    protected void onRestart() {
        // Reading the extra again and rebuilding the views reloads the list when the user returns,
        // e.g. after adding a certificate. A new adapter and new listeners are set, but the bean
        // list object is kept.
        initDate();
        initView();
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    private void initDate() {
        PersonId = getIntent().getStringExtra("personId");
    }
    
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        count_ofperson = (TextView) findViewById(R.id.count_ofperson);
        campaign_inprocess_list = (MyRefreshListView) findViewById(R.id.campaign_inprocess_list);
        adapter = new GetPepople_CertificateAdapter(this, getRoasterDetailBeans,listener);
        campaign_inprocess_list.setAdapter(adapter);
        campaign_inprocess_list.setRefreshListViewListener(inprocessListener);
        // Both gestures are off, so the list is filled only by initGetRosterData on create and on
        // restart.
        campaign_inprocess_list.setPullLoadEnable(false);
        campaign_inprocess_list.setPullRefreshEnable(false);
        count_ofperson = (TextView) findViewById(R.id.count_ofperson);
        title_text = (TextView) findViewById(R.id.title_text);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        initGetRosterData();
    }
    
    /**
     * Asks for all certificates of PersonId in one request, sending size 0 and page 0 in place of
     * paging values, e.g. {size:0, page:0, mapParams:{orgPersonId:PersonId}}.
     */
    private void initGetRosterData() {
        showDialog("正在加载");
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> mapparam = new HashMap<>();
        param.put("size", 0);
        param.put("page", 0);
        mapparam.put("orgPersonId", PersonId);
        param.put("mapParams", mapparam);
        HttpThread thread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse data) {
                Message message = mHandler.obtainMessage();
                message.obj = data;
                message.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(message);
            }
            
            @Override
            public void onNotLogin(BaseResponse data) {
                PerosnCertificate.this.onNotLogin(data);
            }
        }, param, PersonnalCertificateResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }
    
    /**
     * Handles only REFRESH_INFO_REQUEST_CODE, and every request here posts that code, so all
     * responses go to updateRefreshData.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    updateRefreshData(msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    
    /**
     * A null response shows the request-error toast. Otherwise only the rows decide the result,
     * because the response code is not read: rows replace the list, while empty or missing rows
     * keep the earlier entries on screen. stopRefresh runs in every case.
     */
    private void updateRefreshData(Object object) {
        if (object == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            PersonnalCertificateResponse response = (PersonnalCertificateResponse) object;
            if (response.getRows() != null && response.getRows().size() != 0) {
                getRoasterDetailBeans.clear();
                getRoasterDetailBeans.addAll(response.getRows());
                adapter.notifyDataSetChanged();
            }
        }
        campaign_inprocess_list.stopRefresh();
    }
    
    /**
     * Gesture callbacks for the list; both send PersonId inside mapParams and post the same
     * message code as the first load.
     */
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {
        @Override
        public void onRefresh() {
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> mapparam = new HashMap<>();
            param.put("size", 0);
            param.put("page", 0);
            mapparam.put("PersonId", PersonId);
            param.put("mapParams", mapparam);
            HttpThread thread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse data) {
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    message.what = REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                    
                }
                
                @Override
                public void onNotLogin(BaseResponse data) {
                    PerosnCertificate.this.onNotLogin(data);
                }
            }, param, PersonnalCertificateResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
        
        @Override
        public void onLoadMore() {
            pageInprocess++;
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> mapparam = new HashMap<>();
            param.put("size", pagesize);
            param.put("page", pageSubmited);
            mapparam.put("PersonId", PersonId);
            param.put("mapParams", mapparam);
            HttpThread thread = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse data) {
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    message.what = REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);

                }
                
                @Override
                public void onNotLogin(BaseResponse data) {
                    PerosnCertificate.this.onNotLogin(data);
                }
            }, param, GetRoasterDetailListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
    };
    
    /**
     * Row click handler given to the adapter; the view tag holds the row position, and that
     * certificate's id is passed to PersonCertificateActivity as "idNum".
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent(PerosnCertificate.this, PersonCertificateActivity.class);
            if (v.getTag() != null) {
                int position = (int) v.getTag();
                intent2.putExtra("idNum", getRoasterDetailBeans.get(position).getId());
            }
            startActivityForResult(intent2,0);
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.ll_add:
                // Starts registration for the same person without waiting for a result; the list
                // reloads through onRestart when the user comes back.
                Intent intent2 = new Intent(PerosnCertificate.this, CertificateRegistration.class);
                intent2.putExtra("personId", PersonId);
                startActivity(intent2);
            
        }
    }
}
