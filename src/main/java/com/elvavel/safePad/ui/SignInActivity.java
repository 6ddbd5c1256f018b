/*
 * Shows the members signed in to one campaign, lets a serial-port fingerprint reader sign new
 * people in, and lets single sign-ins be deleted. The campaign id comes from the launching intent.
 * It is used to fetch the list, to build the upload URL and to open a tip dialog. Every network
 * callback posts its response to mHandler under a what code, so changes to the list and views run
 * on the thread that created the activity. The reader is armed by FINGERPRINT_CODE, stopped when
 * an image arrives, and re-armed once the sign-in answer comes back. memberList is shared by the
 * handler and mAdapter, and its size is shown in signNum and returned as "count" on exit.
 */
package com.elvavel.safePad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPortManager;

import com.authentication.asynctask.AsyncFingerprint;
import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.Campaign;
import com.elvavel.safePad.bean.CampaignListResponse;
import com.elvavel.safePad.bean.MemberBean;
import com.elvavel.safePad.bean.MemberListResponse;
import com.elvavel.safePad.bean.MemberResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.ui.fragment.DialogFragmentTip;
import com.elvavel.safePad.util.Config;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SignInActivity extends BaseRequestActivity implements MyRefreshListView.RefreshListViewListener {

    /**
     * Created once in initView, bound to the application's handler-thread looper and reporting to
     * mHandler; setStop(true) pauses capture, while setStop(false) followed by register() resumes
     * it.
     */
    private AsyncFingerprint asyncFingerprint;
    private static final int INFO_REQUEST_CODE = 0x66;
    private View loadingLayout;
    private View loadingProgressbar;
    private View noDataTip;
    private View connectionFailedTip;
    private MyRefreshListView memberListView;
    /**
     * Copy-on-write so the delete loop can remove entries while iterating; newest sign-ins sit at
     * index 0, mAdapter reads this field directly, and updateRefreshData swaps in a new list
     * object.
     */
    private CopyOnWriteArrayList<MemberBean> memberList = new CopyOnWriteArrayList<MemberBean>();
    /**
     * Rows requested per page; updateLoadData compares a response's row count with it to decide
     * whether to enable pull-to-load.
     */
    private int pagesize = 10;
    private int page=1;
    private View noDataLayout;
    private ImageView fingerprintView;
    private TextView signNum;

    /**
     * Caches a row's child views in the row's tag so getView calls findViewById only when it
     * inflates a new row.
     */
    class ViewHolder {
        TextView name;
        TextView post;
        TextView department;
        TextView time;
        TextView delete;
        View line;
    }

    /**
     * What codes for mHandler: each request callback posts its response under one of these, while
     * case 2 carries a captured image.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 0x65;
    private static final int LOAD_INFO_REQUEST_CODE = 0x67;
    private static final int FINGERPRINT_CODE = 0x68;
    private static final int SIGN_IN_CODE = 0x6a;
    private static final int DELETE_SIGN_IN_CODE = 0x6b;
    /**
     * Campaign id from the "id" extra; read before initData runs, because the list request, the
     * sign-in URL suffix and the tip dialog all use it.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // The receiver is unregistered in onDestroy; between the two calls any matching broadcast
        // reloads the list.
        register();
        // Opens the shared serial port only when it is not already open; a failure just shows a
        // toast and the screen still loads, and onDestroy closes the port.
        if (!SerialPortManager.getInstance().isOpen()) {
            if (!SerialPortManager.getInstance().openSerialPort()) {
                ToastUtil.showToast(this, R.string.open_serial_fail);
            }
        }
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        initView();
        initData();
    }

    private void initView() {
        memberListView = (MyRefreshListView) findViewById(R.id.member_list);
        noDataLayout = findViewById(R.id.no_data_reload_layout);
        noDataTip = findViewById(R.id.no_data_tip);
        connectionFailedTip = findViewById(R.id.connection_failed_tip);
        fingerprintView= (ImageView) findViewById(R.id.fingerprint_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingProgressbar = findViewById(R.id.loading_progressbar);
        signNum= (TextView) findViewById(R.id.sign_in_num);

        View backBtn = findViewById(R.id.back);
        View reloadBtn = findViewById(R.id.reload_btn);
        backBtn.setOnClickListener(mOnClickListener);
        reloadBtn.setOnClickListener(mOnClickListener);
        memberListView.setAdapter(mAdapter);
        memberListView.setRefreshListViewListener(this);

        // Both pull gestures start disabled; updateLoadData turns loading-more on after a full
        // page arrives.
        memberListView.setPullLoadEnable(false);
        memberListView.setPullRefreshEnable(false);

        // The null check keeps a single fingerprint helper per activity instance.
        if (asyncFingerprint == null) {
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
            asyncFingerprint.setFingerprintType(40044);
        }


    }

    /**
     * Any broadcast matching the filter in register() triggers a full reload through initData,
     * which also shows the loading view.
     */
    public class SignBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    private SignBroadcastReceiver receiver;

    private void register() {
        IntentFilter filter = new IntentFilter("com.elvavel.projectdatacollect.intent.mybroadcastreceiver");
        receiver = new SignBroadcastReceiver();
        this.registerReceiver(receiver,filter);//注册BroadcastReceiver


    }

    private void unRegister() {
        this.unregisterReceiver(receiver);

    }

    /**
     * Hands back the displayed sign-in count as the "count" extra with result code 0x0ca, matching
     * the back button in mOnClickListener.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("count", signNum.getText());
        setResult(0x0ca, intent);
        finish();
    }

    /**
     * Starts the spinner animation and shows the overlay; dismissLoading undoes both.
     */
    private void showLoading() {
        if (loadingProgressbar != null) {
            Animation animation = AnimationUtils.loadAnimation(
                    this, R.anim.loading);
            loadingProgressbar.startAnimation(animation);
        }
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismiss The loading view
     */
    private void dismissLoading() {
        if (null != loadingProgressbar) {
            loadingProgressbar.clearAnimation();
        }
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init the data
     */
    public void initData() {
        // The campaign id travels inside a Campaign object under "mapParams"; the answer reaches
        // onRequestFinish, which routes it to updateData through INFO_REQUEST_CODE.
        Map<String, Object> parma = new HashMap<String, Object>();
        Campaign campaign = new Campaign();

        campaign.setActivityId(id);
        parma.put("mapParams", campaign);

        showLoading();
        sendRequest(Config.SIGN_LIST_URL, parma, MemberListResponse.class);
    }

    /**
     * Uploads the raw image bytes to SIGN_URL plus the campaign id with an empty extra-field map
     * on the application's request queue; the result is posted as SIGN_IN_CODE, and a login
     * failure resets the views before deferring to the activity's onNotLogin.
     */
    private void signIn(byte[] content) {
        Map<String, String> gpsMap = new HashMap<String, String>();
        HttpUploadThread thread = new HttpUploadThread(Config.SIGN_URL + id, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {

                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = SIGN_IN_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                loginExpire();
                SignInActivity.this.onNotLogin(response);
            }
        }, content, gpsMap, MemberResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Runs on the thread that created the activity, so every request and reader callback touches
     * views and memberList only here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SIGN_IN_CODE:
                    // The reader was stopped when the image arrived, so it is re-armed here on
                    // every outcome, including null and failed responses, ready for the next
                    // person.
                    dismissDialog();
                    mHandler.sendEmptyMessage(FINGERPRINT_CODE);
                    MemberResponse response = (MemberResponse) msg
                            .obj;
                    if (response == null) {
                        Toast.makeText(SignInActivity.this,
                                R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only code "200" with exactly one row adds someone: zero rows or null
                        // rows show a not-found toast, and more than one row adds nothing and
                        // shows nothing.
                        if (response.getCode().equals("200")) {
                            if (response.getRows() != null) {
                                if (response.getRows().size() == 0) {

                                    Toast.makeText(SignInActivity.this,"未获取到相对应人员", Toast.LENGTH_SHORT).show();
                                } else if (response.getRows().size() == 1) {
                                    // Inserted at the top so the newest sign-in shows first; the
                                    // count is the list size, so four earlier entries make the
                                    // label read 5.
                                    memberList.add(0,response.getRows().get(0));
                                    mAdapter.notifyDataSetChanged();
                                    noDataLayout.setVisibility(View.GONE);
                                    memberListView.setVisibility(View.VISIBLE);
                                    signNum.setText(""+memberList.size());
                                    Toast.makeText(SignInActivity.this,"签到成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SignInActivity.this,"未获取到相对应人员", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Prefers the server's own message and falls back to a generic failure
                            // text when it is empty or null.
                            if (TextUtils.isEmpty(response.getMessage())) {
                                Toast.makeText(SignInActivity.this,"签到失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SignInActivity.this,response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case REFRESH_INFO_REQUEST_CODE:
                    updateRefreshData(msg.obj);
                    break;
                case INFO_REQUEST_CODE:
                    updateData(msg.obj);
                    break;
                case LOAD_INFO_REQUEST_CODE:
                    updateLoadData(msg.obj);
                    break;
                case FINGERPRINT_CODE:
                    // Arming is skipped if the helper was never built.
                    if (asyncFingerprint != null) {
                        asyncFingerprint.setStop(false);
                        asyncFingerprint.register();
                    }

                    break;
                // fingerprint image captured by the reader
                case 2:
                    // Shows the captured image, then stops the reader and drops any queued re-arm
                    // so no second capture starts while this upload is in flight.
                    byte[] content = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                    fingerprintView.setImageBitmap(bitmap);
                    if (asyncFingerprint != null) {
                        asyncFingerprint.setStop(true);
                    }

                    mHandler.removeMessages(FINGERPRINT_CODE);
                    // The dialog stays up until SIGN_IN_CODE dismisses it.
                    createLoadingDialog(SignInActivity.this);
                    showDialog("签到中...");
                    signIn(content);
                    break;
                case DELETE_SIGN_IN_CODE:

                    // An entry is removed only if its id equals deleteSignId and the response is
                    // non-null with code "200"; otherwise the list is unchanged, though the
                    // adapter, count and toast below still run.
                    for (MemberBean bean : memberList) {
                        if (bean.getId().equals(deleteSignId) && msg.obj != null && "200".equals(((BaseResponse) msg.obj).getCode())) {
                            memberList.remove(bean);
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                    // An emptied list switches the screen to the no-data tip.
                    if (memberList.size() == 0) {
                        showNoDataTip();
                    }
                    signNum.setText(""+memberList.size());
                    BaseResponse response1;
                    response1 = (BaseResponse) msg.obj;
                    // Shows the server's message for both success and failure; a null response
                    // shows no toast.
                    if (response1 != null) {
                        Toast.makeText(SignInActivity.this, response1.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Arms the reader directly and also queues FINGERPRINT_CODE, which arms it again from the
     * handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(false);
            asyncFingerprint.register();
        }
        mHandler.sendEmptyMessage(FINGERPRINT_CODE);

    }

    /**
     * Stops capture and cancels any queued re-arm so the reader is not restarted while the
     * activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
        }
        mHandler.removeMessages(FINGERPRINT_CODE);

    }

    /**
     * Releases the serial port opened in onCreate and the receiver registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SerialPortManager.getInstance().isOpen()) {
            SerialPortManager.getInstance().closeSerialPort();
        }
        unRegister();
    }

    /**
     * The no-data layout holds two tips; each of these methods shows one, hides the other and
     * hides the list.
     */
    private void showNoDataTip() {
        noDataTip.setVisibility(View.VISIBLE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }

    private void showconnectionFailedTip() {
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }


    /**
     * Shows the empty layout with neither tip and clears the loading view.
     */
    private void loginExpire() {
        dismissLoading();
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole list from a full list response. A null response shows the
     * connection-failure tip. Zero rows or null rows show the no-data tip and leave the old
     * entries in place but hidden. Each normal path then notifies the adapter, scrolls to the top
     * and dismisses loading.
     */
    private void updateData(Object object) {
        if (object == null) {
            Toast.makeText(SignInActivity.this,
                    R.string.request_error, Toast.LENGTH_SHORT).show();
            showconnectionFailedTip();
        } else {
            MemberListResponse response = (MemberListResponse) object;
            if (response.getRows() != null) {

                if (memberListView == null) {
                    return;
                }
                if (response.getRows().size() == 0) {
                    showNoDataTip();
                } else {
                    // Clear then addAll keeps the same list object that mAdapter and the delete
                    // loop read.
                    memberList.clear();
                    memberList.addAll(response.getRows());
                    signNum.setText(""+memberList.size());
                    noDataLayout.setVisibility(View.GONE);
                    memberListView.setVisibility(View.VISIBLE);
                }
            } else {

                showNoDataTip();
            }
        }

        mAdapter.notifyDataSetChanged();
        memberListView.setSelection(0);

        dismissLoading();

    }

    /**
     * Appends a page: a page of exactly pagesize rows (10) enables pull-to-load, a shorter page is
     * appended without enabling it, and an empty or null page marks the end; stopLoadMore always
     * ends the footer state.
     */
    private void updateLoadData(Object object) {
        if (object == null) {
            Toast.makeText(SignInActivity.this,
                    R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            MemberListResponse response = (MemberListResponse) object;
            if (response.getRows() != null) {
                if (response.getRows().size() == 0) {
                    memberListView.setNoDataLoad();
                } else {
                    if (response.getRows().size() == pagesize) {
                        memberListView.setPullLoadEnable(true);
                    }
                    memberList.addAll(response.getRows());
                    mAdapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.GONE);
                    memberListView.setVisibility(View.VISIBLE);
                }
            } else {
                memberListView.setNoDataLoad();
            }
        }
        memberListView.stopLoadMore();
    }

    /**
     * Puts new rows ahead of the current ones, so 2 new and 3 old give 5 with the new ones first.
     * Empty, null or missing responses change nothing except ending the refresh.
     */
    private void updateRefreshData(Object object) {
        if (object == null) {
            Toast.makeText(SignInActivity.this,
                    R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            MemberListResponse response = (MemberListResponse) object;
            if (response.getRows() != null) {
                if (response.getRows().size() == 0) {
                } else {
                    // Builds the merged list separately and then assigns it, so mAdapter sees the
                    // merged list on its next read of the field.
                    CopyOnWriteArrayList<MemberBean> mTempInfoList = new CopyOnWriteArrayList<MemberBean>();
                    mTempInfoList.addAll(response.getRows());
                    mTempInfoList.addAll(memberList);
                    memberList.clear();
                    memberList = null;

                    memberList = mTempInfoList;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
            }
        }
        memberListView.stopRefresh();


    }


    @Override
    public void onRequestFinish(BaseResponse response) {
        Message msg = mHandler.obtainMessage();
        msg.obj = response;
        msg.what = INFO_REQUEST_CODE;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onNotLogin(BaseResponse response) {
        // Resets the views first, then runs the base class handling.
        loginExpire();
        super.onNotLogin(response);
    }

    @Override
    public void onRefresh() {


        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("rows", pagesize + "");
        paramMap.put("code", "1");
        HttpThread requestThread = new HttpThread(Config.LOGIN_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                loginExpire();
                SignInActivity.this.onNotLogin(response);

            }
        }, paramMap, CampaignListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(requestThread);
    }

    @Override
    public void onLoadMore() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("rows", pagesize + "");
        paramMap.put("code", "0");

        HttpThread requestThread = new HttpThread(Config.LOGIN_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = LOAD_INFO_REQUEST_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                loginExpire();
                SignInActivity.this.onNotLogin(response);
            }
        }, paramMap, CampaignListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(requestThread);


    }

    /**
     * Shared by the back button, the reload button and every row's delete button, and told apart
     * by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    Intent intent = new Intent();
                    intent.putExtra("count", signNum.getText());
                    setResult(0x0ca, intent);
                    SignInActivity.this.finish();
                    break;
                case R.id.reload_btn:
                    initData();
                    break;
                case R.id.delete_btn:
                    // The row's delete tag holds the member id set in getView; it is kept in a
                    // field because the confirm callback and the DELETE_SIGN_IN_CODE handler both
                    // read it, so a second delete before the first answer overwrites it.
                    deleteSignId = v.getTag() == null ? null : v.getTag().toString();
                    createPromptDialog(SignInActivity.this, null, "确定删除？", null, null, new ConfirmClickListener() {

                        @Override
                        public void confirmClickImp() {

                            HttpThread requestThread = new HttpThread(Config.DELETE_SIGN_IN_URL + deleteSignId, new HttpListener() {
                                @Override
                                public void onRequestFinish(BaseResponse response) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj = response;
                                    msg.what = DELETE_SIGN_IN_CODE;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onNotLogin(BaseResponse response) {
                                    loginExpire();
                                    SignInActivity.this.onNotLogin(response);
                                }
                            }, null, BaseResponse.class);
                            // Started as its own thread instead of going through the application
                            // request queue used by the other requests.
                            requestThread.start();
                        }
                    });
                    break;
            }
        }
    };
    private String deleteSignId;


    /**
     * Reads memberList directly for count and rows; getItem and getItemId return constants.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            View view = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(SignInActivity.this).inflate(
                        R.layout.member_list_item, null);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.post = (TextView) view.findViewById(R.id.post);
                viewHolder.department = (TextView) view.findViewById(R.id.department);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.delete = (TextView) view.findViewById(R.id.delete_btn);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // A reused row whose delete tag already holds this member's id is already bound, so
            // rebinding is skipped; a newly inflated row has no tag and always binds.
            if (memberList.get(position).getId().equals(viewHolder.delete.getTag())) {
                return view;
            }
            viewHolder.name.setText(memberList.get(position)
                    .getPersonName());
            viewHolder.delete.setTag(memberList.get(position)
                    .getId());
            viewHolder.post.setText(memberList.get(position)
                    .getPostName());
            viewHolder.department.setText(memberList.get(position)
                    .getDepartmentName());
            // createdTime is turned into a Long and formatted as epoch milliseconds in the
            // device's time zone, giving text such as 2020-01-05 14:30.
            Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            viewHolder.time.setText(formatter.format(Long.valueOf(memberList.get(position)
                    .getCreatedTime())));
            // Each delete button shares mOnClickListener, which identifies the row through the id
            // tag set above.
            viewHolder.delete.setOnClickListener(mOnClickListener);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }
    };

    /**
     * Opens DialogFragmentTip with the campaign id under "id".
     */
    public void notIdentification(View view) {

        DialogFragmentTip dialogTip = new DialogFragmentTip();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        dialogTip.setArguments(bundle);
        dialogTip.show(getFragmentManager(), "tip_dialog");
    }


}
