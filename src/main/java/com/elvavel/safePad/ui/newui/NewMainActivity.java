/*
 * Home screen after login. On create it builds the tiles, queues a background request for the
 * organization's pending person items, and registers the device with the platform using the org
 * and project aliases saved in shared preferences. Network callbacks run off the main thread, so
 * each one posts a Message to mHandler, and mHandler updates views on the main thread. A
 * successful logout opens LoginActivity and finishes this screen, and a non-empty pending list
 * turns the archive tile red. Tile clicks pick the target screen from org type and archives
 * version, and onDestroy drops queued messages so late responses cannot touch a destroyed
 * activity.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ImeiResponse;
import com.elvavel.safePad.bean.PersonToDoBean;
import com.elvavel.safePad.bean.PersontodoResponse;
import com.elvavel.safePad.dao.SettingDao;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.SafeCampaignNewActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DeviceUtil;
import com.elvavel.safePad.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMainActivity extends BaseRequestActivity implements
        View.OnClickListener {

    /**
     * Tile buttons; each one is routed by view id in onClick.
     */
    private ImageView personnel_register_btn, roster_btn, foreach_file_btn,
            certificate_btn, safe_campaign_btn;
    private TextView welcom_text, homeTitle;
    private ImageView loginout_icon;
    private SettingDao settingDao;

    private AlertDialog.Builder alertDialog;
    /**
     * Message codes that tie a network callback to its branch in mHandler.
     */
    private final int LOGOUT_CODE = 801;
    private final int GETPERSONINFORMATION1 = 802;

    /**
     * Holds the first page of pending items; it is used only to decide the archive tile's icon.
     */
    private List<PersonToDoBean> personToDoBeans = new ArrayList<PersonToDoBean>();

    private boolean hasGotToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        alertDialog = new AlertDialog.Builder(this);
        initView();
        // Sent before the device registration below; the two requests are independent and may
        // finish in either order.
        GetPersonToDo();

        // For system code "hngs" the whole safety section is hidden, which removes the safe
        // campaign tile with it.
        if (MyApplication.getInstance().getSystemCode().equals("hngs")) {
            findViewById(R.id.linSafe).setVisibility(View.GONE);
        }

        SharedPreferences sharedPreferences = PreferencesUtil
                .getSharedPreferences(null);

        // A missing alias is sent as an empty string rather than omitted.
        addDeviceToPlatform(sharedPreferences.getString("orgAlias", ""),
                sharedPreferences.getString("projectAlias", ""));
    }

    /**
     * Posts a JSON registration for this device (status "1", type "5", the device id from
     * DeviceUtil) under the given org and project names.
     */
    private void addDeviceToPlatform(String orgName, String projectName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectName", projectName);
        map.put("orgName", orgName);
        map.put("status", "1");
        map.put("imei", DeviceUtil.getDeviceId(NewMainActivity.this));
        map.put("type", "5");
        RequestData data = new RequestData(Config.ADD_DEVICE_TO_PAD_PLATFORM,
                map, ImeiResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // Posted with code 803, which mHandler handles only through its default branch.
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 803;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Unlike the other requests here, a not-logged-in reply is not passed to the base
                // class; the user gets a toast asking for the server address and any loading
                // dialog is dismissed.
                Toast.makeText(NewMainActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        });
        data.sendJsonPost();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a response that arrives
        // after destruction is never handled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        loginout_icon = findViewById(R.id.login_out);
        loginout_icon.setOnClickListener(this);
        welcom_text = findViewById(R.id.welcom1_text);
        welcom_text.setText("欢迎您， " + MyApplication.getInstance().getUsername());

        TextView projectName = findViewById(R.id.projectName);
        projectName.setText("当前登录标段：" + MyApplication.getInstance().getProjectName());
        personnel_register_btn = findViewById(R.id.personnel_register_btn);
        personnel_register_btn.setOnClickListener(this);
        roster_btn = findViewById(R.id.roster_btn);
        roster_btn.setOnClickListener(this);
        foreach_file_btn = findViewById(R.id.foreach_file_btn);
        foreach_file_btn.setOnClickListener(this);
        certificate_btn = findViewById(R.id.certificate_btn);
        certificate_btn.setOnClickListener(this);
        safe_campaign_btn = findViewById(R.id.safe_campaign_btn);
        safe_campaign_btn.setOnClickListener(this);
        homeTitle = findViewById(R.id.app_title);

        // Created lazily and kept for the activity's lifetime.
        if (settingDao == null) {
            settingDao = new SettingDao(this);
        }

        // The title keeps its layout text unless saved settings hold a non-empty home page name.
        if (null != settingDao.getCurrentInfo() && null != settingDao.getCurrentInfo().getHomePageName()
                && !TextUtils.isEmpty(settingDao.getCurrentInfo().getHomePageName())) {
            homeTitle.setText(settingDao.getCurrentInfo().getHomePageName());
        }
    }

    /**
     * Shows a one-button dialog; it goes through runOnUiThread so it can be called from a network
     * callback thread.
     */
    private void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                alertDialog.setTitle(title).setMessage(message)
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so it binds to the main looper and
     * every branch may touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            BaseResponse response;
            switch (msg.what) {
                case LOGOUT_CODE:
                    response = (BaseResponse) msg.obj;
                    // A null response means the request produced nothing (for example a network
                    // failure) and gets a generic network-error toast.
                    if (response == null) {
                        ToastUtil.showToast(NewMainActivity.this, "网络异常");
                    } else {
                        // Only code "200" counts as success; any other code shows the server's
                        // message and the user stays logged in.
                        if (!response.getCode().equals("200")) {
                            ToastUtil.showToast(NewMainActivity.this,
                                    "" + response.getMessage());
                        } else {
                            Intent intent = new Intent(NewMainActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case GETPERSONINFORMATION1: {
                    // Returning early on null means a failed fetch leaves the tile unchanged with
                    // no message.
                    if (msg.obj == null) {
                        return false;
                    }
                    PersontodoResponse personinformation = (PersontodoResponse) msg.obj;

                    if (personinformation != null) {
                        if (personinformation.getCode().equals("200")) {
                            // The list is cleared first so a repeated fetch replaces rather than
                            // appends.
                            personToDoBeans.clear();
                            personToDoBeans.addAll(personinformation.getRows());

                            // Highlight the archive button when there are pending items
                            if (personToDoBeans.size() != 0) {
                                // Nothing in this class switches the icon back, so it stays red
                                // for the life of the activity.
                                foreach_file_btn
                                        .setImageResource(R.drawable.oneperson_red);
                            }

                        } else {
                            Toast.makeText(NewMainActivity.this,
                                    personinformation.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }
                break;

                default:
                    break;
            }

            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });



    /**
     * Requests only page 1 with size 10 for the current org; one non-empty page is enough to
     * decide the tile's colour.
     */
    private void GetPersonToDo() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mapParam = new HashMap<>();
        map.put("size", 10);
        map.put("page", 1);
        mapParam.put("orgId", MyApplication.getInstance().getOrgId());
        map.put("mapParams", mapParam);
        HttpThread thread = new HttpThread(Config.GET_QUREY_PERSON_TODO,

                new HttpListener() {

                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = GETPERSONINFORMATION1;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        NewMainActivity.this.onNotLogin(response);
                    }
                }, map, PersontodoResponse.class);
        // Runs on the application's shared request queue, not on the main thread.
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void logout() {
        RequestData data = new RequestData(Config.LOGOUT_URL,
                BaseResponse.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = new Message();
                message.what = LOGOUT_CODE;
                message.obj = response;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewMainActivity.this.onNotLogin(response);
            }
        });
        // The logout result arrives through LOGOUT_CODE; navigation happens only after the server
        // confirms.
        data.sendGet();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.personnel_register_btn:
                intent = new Intent(NewMainActivity.this, IdCardInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.roster_btn:
                // Org type "3" opens RosterActivity; a null or any other type opens
                // NomalRosterActivity.
                if (MyApplication.getOrgtype() != null && MyApplication.getOrgtype().equals("3")) {
                    intent = new Intent(NewMainActivity.this, RosterActivity.class);
                } else {
                    intent = new Intent(NewMainActivity.this, NomalRosterActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.foreach_file_btn:
                intent = new Intent();
                // Archives version "1" opens PersonalTodoFaile; null or any other value opens
                // NewPersonalTodoFaile.
                if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {
                    intent.setClass(NewMainActivity.this, PersonalTodoFaile.class);
                } else {
                    intent.setClass(NewMainActivity.this, NewPersonalTodoFaile.class);
                }

                startActivity(intent);
                break;
            // Logout does not navigate immediately; see the LOGOUT_CODE branch.
            case R.id.login_out:
                logout();
                break;
            case R.id.certificate_btn:
                intent = new Intent(NewMainActivity.this, CertificateManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.safe_campaign_btn:
                intent = new Intent(NewMainActivity.this, SafeCampaignNewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
