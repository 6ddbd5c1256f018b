/*
 * Loads one safety campaign by id, shows its details and attendee sign-in list, and lets the user
 * submit it. onCreate reads activityId, type and isSubmit from the intent, then issues a GET;
 * submit sends a JSON POST. Both network callbacks wrap the response in a message for mHandler.
 * The handler closes the loading dialog and rejects null or non-"200" responses with a toast. It
 * then either renders the detail or returns UPDATE_LIST_CODE to the caller and finishes. The type
 * extra picks the title and which optional fields appear.
 */
package com.elvavel.safePad.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.CampaignDetailResponse;
import com.elvavel.safePad.bean.NewCampaignSignListBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

/**
 * 安全活动详情：查看会议/培训/技术交底及参加人员，进行中的活动可提交
 */
public class SafeCampaignDetailActivity extends BaseRequestActivity {
    private static final int QUERY_DETAIL = 1;
    private static final int SUBMIT = 2;
    private String activityId, type;
    private TextView tvInfo, tvAttendees;

    /**
     * Built from a field initialiser, so it binds to the looper of the thread creating the
     * activity; every result passes through here, and the dialog is dismissed first so it closes
     * on every outcome.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissDialog();
            BaseResponse response = (BaseResponse) msg.obj;
            if (response == null) {
                Toast.makeText(SafeCampaignDetailActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The code is compared as the string "200"; a null or any other code shows the
            // server's message instead.
            if (!"200".equals(response.getCode())) {
                Toast.makeText(SafeCampaignDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (msg.what == QUERY_DETAIL) {
                showDetail(((CampaignDetailResponse) response).getData());
            } else if (msg.what == SUBMIT) {
                Toast.makeText(SafeCampaignDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // Tells the caller that started this screen for a result that its list needs
                // reloading.
                setResult(SafeCampaignNewActivity.UPDATE_LIST_CODE);
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_campaign_detail);
        activityId = getIntent().getStringExtra("activityId");
        type = getIntent().getStringExtra("type");
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvAttendees = (TextView) findViewById(R.id.tv_attendees);
        findViewById(R.id.back).setOnClickListener(this);
        View btSubmit = findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        // A true isSubmit extra hides the submit button; a missing extra defaults to false, so the
        // button shows.
        btSubmit.setVisibility(getIntent().getBooleanExtra("isSubmit", false) ? View.GONE : View.VISIBLE);
        String[] types = getResources().getStringArray(R.array.campaigntype);
        // Maps type "2" to index 1 and "3" to index 2; null or any other value uses index 0, so
        // campaigntype needs at least three entries.
        int t = "2".equals(type) ? 1 : "3".equals(type) ? 2 : 0;
        ((TextView) findViewById(R.id.tv_title)).setText(types[t]);
        createLoadingDialog(this);
        showDialog("正在加载");
        // activityId is appended unencoded as the id query parameter.
        new RequestData(Config.CAMPAIGN_DETAIL_URL + "?id=" + activityId, CampaignDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.sendMessage(mHandler.obtainMessage(QUERY_DETAIL, response));
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeCampaignDetailActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so a response already posted does not update or finish a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showDetail(CampaignDetailResponse.DataBean data) {
        if (data == null) {
            return;
        }
        // 类型编号：技术交底 1-3，安全会议 4-6，安全培训 7-9（见各新增页面）
        String kind = "";
        Integer tt = data.getTechnicalType();
        // Null or codes outside 1–9 leave the type blank. Example: tt 5 selects array (5-1)/3 = 1,
        // campaign_safe_type, and entry (5-1)%3 = 1, its second item.
        if (tt != null && tt >= 1 && tt <= 9) {
            int[] arrays = {R.array.campaign_tec_type, R.array.campaign_safe_type, R.array.campaign_edu_type};
            kind = getResources().getStringArray(arrays[(tt - 1) / 3])[(tt - 1) % 3];
        }
        StringBuilder sb = new StringBuilder();
        sb.append("名称：").append(text(data.getName())).append('\n');
        sb.append("类型：").append(kind).append('\n');
        sb.append("时间：").append(DateUtil.formatStrDate(data.getStartTime())).append('\n');
        sb.append("地点：").append(text(data.getSite())).append('\n');
        // Type "3" omits the organizer line, and only type "2" adds the period line.
        if (!"3".equals(type)) {
            sb.append("组织部门：").append(text(data.getOrganizer())).append('\n');
        }
        if ("2".equals(type)) {
            sb.append("学时：").append(text(data.getPeriod())).append('\n');
        }
        sb.append("主持人：").append(text(data.getSpeaker())).append('\n');
        sb.append("记录人：").append(text(data.getRecorder()));
        tvInfo.setText(sb.toString());

        StringBuilder people = new StringBuilder();
        int signed = 0, total = 0;
        // A null attendee list renders as 0/0 with no rows.
        if (data.getAttendeeList() != null) {
            for (NewCampaignSignListBean p : data.getAttendeeList()) {
                total++;
                // An attendee counts as signed exactly when inTime is non-null; the same test
                // picks the status text below.
                if (p.getInTime() != null) {
                    signed++;
                }
                people.append(text(p.getPersonName())).append("  ").append(text(p.getPostName())).append("  ")
                        .append(p.getInTime() != null ? "已签到 " + DateUtil.formatStrDate(p.getInTime()) : "未签到").append('\n');
            }
        }
        // Example: five attendees, two of them with inTime, give the header 参加人员（已签到 2/5）.
        tvAttendees.setText("参加人员（已签到 " + signed + "/" + total + "）\n" + people);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void submit() {
        createLoadingDialog(this);
        showDialog("正在提交");
        // activityId goes straight onto the end of the submit URL; the result is handled under
        // SUBMIT.
        new RequestData(Config.SUBMIT_CAMPAIGN_URL + activityId, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.sendMessage(mHandler.obtainMessage(SUBMIT, response));
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeCampaignDetailActivity.this.onNotLogin(response);
            }
        }).sendJsonPost();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than back and submit are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }
}
