/*
 * Runs a five-step personnel registration wizard: ID card, fingerprint, base info, materials and
 * smart card, each a fragment that calls back through SwitchListener to move forward, move back or
 * submit. Moving between steps hides one fragment, shows the next and checks the matching step
 * radio button. The activity opens a serial port at creation and passes serial on/off flags to the
 * ID card, fingerprint and smart card fragments as their steps are entered or left, then closes
 * the port on destroy. Three lookup lists (person types, education levels, teams) are fetched at
 * start and posted through a main-thread handler into the base info fragment's lists. The final
 * submit starts three fragment submissions and finishes the activity once all three report back
 * without a cancel.
 */
package com.elvavel.safePad.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android_serialport_api.SerialPortManager;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseInfoBean;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.EducationListResponse;
import com.elvavel.safePad.bean.IdCardResultResponse;
import com.elvavel.safePad.bean.PersonTypeListResponse;
import com.elvavel.safePad.bean.TeamResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.fragment.BaseFragment;
import com.elvavel.safePad.ui.fragment.FragmentBaseinfo;
import com.elvavel.safePad.ui.fragment.FragmentFingerprint;
import com.elvavel.safePad.ui.fragment.FragmentIdCard;
import com.elvavel.safePad.ui.fragment.FragmentMaterial;
import com.elvavel.safePad.ui.fragment.FragmentSmartcard;
import com.elvavel.safePad.ui.fragment.SwitchListener;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonnelRegisterNewActivity extends BaseRequestActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwitchListener {

    private View back;
    private RadioGroup rgRegister;
    private RadioButton rbStep1;
    private RadioButton rbStep2;
    private RadioButton rbStep3;
    private RadioButton rbStep4;
    private RadioButton rbStep5;
    private FragmentIdCard fragmentIdCard;
    private FragmentFingerprint fragmentFingerprint;
    private FragmentManager fragmentManager;
    /**
     * The visible fragment inside R.id.content. switchFragment hides it before showing another, so
     * it must always point at a fragment that is already added.
     */
    private BaseFragment currentFragment;
    private FragmentBaseinfo fragmentBaseinfo;
    private FragmentMaterial fragmentMaterial;
    private FragmentSmartcard fragmentSmartcard;

    public IdCardResultResponse result;
    public String idNo;

    public BaseInfoBean baseInfo;

    /**
     * Each of the three flags is set by its own request code in onSubmitStatus, and the activity
     * finishes only when all three are true.
     */
    private boolean isSuccessFinger;
    private boolean isSuccessMaterial;
    private boolean isSuccessSmartcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_register_new);
        openSerialPort();
        initView();
        // The fragments must exist before the three lookup requests below, because the handler
        // writes the results straight into fragmentBaseinfo's lists.
        initFragment();
        initEducationData();
        initPeopleData();
        initTeamData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        rgRegister = (RadioGroup) findViewById(R.id.rg_register);
        rbStep1 = (RadioButton) findViewById(R.id.step1);
        rbStep2 = (RadioButton) findViewById(R.id.step2);
        rbStep3 = (RadioButton) findViewById(R.id.step3);
        rbStep4 = (RadioButton) findViewById(R.id.step4);
        rbStep5 = (RadioButton) findViewById(R.id.step5);
        rgRegister.setOnCheckedChangeListener(this);
        // The step buttons only mirror progress. onCheckedChanged does nothing, and only onNext
        // and onLast check a button.
        CommonUtils.disableRadioGroup(rgRegister);
    }

    private void initFragment() {
        fragmentManager = getFragmentManager();
        fragmentIdCard = new FragmentIdCard();
        fragmentFingerprint = new FragmentFingerprint();
        fragmentBaseinfo = new FragmentBaseinfo();
        fragmentSmartcard = new FragmentSmartcard();
        fragmentMaterial = new FragmentMaterial();

        fragmentIdCard.setSwitchListener(this);
        fragmentSmartcard.setSwitchListener(this);
        fragmentFingerprint.setSwitchListener(this);
        fragmentBaseinfo.setSwitchListener(this);
        fragmentMaterial.setSwitchListener(this);

        // Only the ID card step is added up front; every other step is added on its first switch.
        fragmentManager.beginTransaction()
                .add(R.id.content, fragmentIdCard).commit();
        currentFragment = fragmentIdCard;
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v))
            return;
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onNext(int step) {
        // step is the number of the step being left. For example, onNext(1) from the ID card shows
        // the fingerprint fragment, checks step 2 and passes false to
        // fragmentIdCard.setSerialPort. Any value outside 1 to 4 does nothing.
        switch (step) {
            case 1:
                switchFragment(fragmentFingerprint);
                rbStep2.setChecked(true);
                fragmentIdCard.setSerialPort(false);
                break;
            case 2:
                switchFragment(fragmentBaseinfo);
                rbStep3.setChecked(true);
                fragmentFingerprint.setSerialPort(false);
                break;
            case 3:
                switchFragment(fragmentMaterial);
                rbStep4.setChecked(true);
                break;
            case 4:
                switchFragment(fragmentSmartcard);
                rbStep5.setChecked(true);
                // Going forward, only the smart card step is passed true on entry. The ID card and
                // fingerprint steps are passed true only when returned to through onLast.
                fragmentSmartcard.setSerialPort(true);
                break;
        }

    }

    @Override
    public void onLast(int step) {
        // This mirrors onNext. For example, onLast(5) goes back from the smart card to the
        // materials step and passes false to the smart card fragment. Step 1 has no previous step,
        // so it falls through untouched.
        switch (step) {
            case 2:
                switchFragment(fragmentIdCard);
                rbStep1.setChecked(true);
                fragmentIdCard.setSerialPort(true);
                break;
            case 3:
                switchFragment(fragmentFingerprint);
                rbStep2.setChecked(true);
                fragmentFingerprint.setSerialPort(true);
                break;
            case 4:
                switchFragment(fragmentBaseinfo);
                rbStep3.setChecked(true);
                break;
            case 5:
                switchFragment(fragmentMaterial);
                rbStep4.setChecked(true);
                fragmentSmartcard.setSerialPort(false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three fragments are passed false before the shared SerialPortManager instance closes
        // the port, and the isOpen check skips the close when the port is not open.
        fragmentIdCard.setSerialPort(false);
        fragmentFingerprint.setSerialPort(false);
        fragmentSmartcard.setSerialPort(false);
        if (SerialPortManager.getInstance().isOpen()) {
            SerialPortManager.getInstance().closeSerialPort();
        }
        // Image files under Pictures/Android/data/file/images/ are deleted whenever the activity
        // is destroyed, whether or not registration was submitted.
        FileUtils.deleteFiles(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Android/data/file/images/");
    }

    private void switchFragment(BaseFragment targetFragment) {
        // Switching to the visible fragment is a no-op, so it is never hidden and then shown
        // again.
        if (currentFragment == targetFragment) {
            return;
        }
        // Hidden fragments stay added, so going back and forth keeps their state and entered data.
        // Only the first visit to a step adds it.
        if (!targetFragment.isAdded()) {
            fragmentManager.beginTransaction().hide(currentFragment)
                    .add(R.id.content, targetFragment).commit();
        } else {
            fragmentManager.beginTransaction().hide(currentFragment)
                    .show(targetFragment).commit();
        }
        currentFragment = targetFragment;
    }

    private void initPeopleData() {
        HttpThread thread;
        try {
            // The category name is URL-encoded as UTF-8 and appended to the base info URL. The
            // reply is parsed as PersonTypeListResponse.
            thread = new HttpThread(Config.GET_BASEINFO_URL
                    + URLEncoder.encode("人员种类", "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // The response is not applied here; it is posted to mHandler as what 107, so
                    // the list update runs on the handler's thread.
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 107;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {

                }
            }, PersonTypeListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            thread = null;
        }
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void initEducationData() {
        HttpThread thread;
        try {
            // This is the same request shape as initPeopleData, with a different category name, an
            // EducationListResponse reply and handler code 108.
            thread = new HttpThread(Config.GET_BASEINFO_URL
                    + URLEncoder.encode("学历", "UTF-8"), new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = 108;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {

                }
            }, EducationListResponse.class, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            thread = null;
        }
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void initTeamData() {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<String, Object>();
        // The team query sends page and size as 0, with the current org id nested under mapParams,
        // and its reply is posted as what 109.
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        paramMap.put("page", 0);
        paramMap.put("size", 0);
        paramMap.put("mapParams", mapParams);

        HttpThread thread = new HttpThread(Config.GET_TEAM_URL,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = 109;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {

                    }
                }, paramMap, TeamResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    // 107: person types, 108: education levels, 109: teams
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null response drops the message with no update. Non-null rows are appended to
            // whatever the target list already holds.
            switch (msg.what) {
                case 107:
                    if (msg.obj == null) {
                        return;
                    }
                    PersonTypeListResponse typeListResponse = (PersonTypeListResponse) msg.obj;
                    if (typeListResponse.getRows() != null) {
                        fragmentBaseinfo.personTypeList.addAll(typeListResponse.getRows());
                    }
                    break;
                case 108:
                    if (msg.obj == null) {
                        return;
                    }
                    EducationListResponse educationListResponse = (EducationListResponse) msg.obj;
                    if (educationListResponse.getRows() != null) {
                        fragmentBaseinfo.educationList.addAll(educationListResponse.getRows());
                    }
                    break;
                case 109:
                    if (msg.obj == null) {
                        return;
                    }
                    TeamResponse teamResponse = (TeamResponse) msg.obj;
                    if (teamResponse.getRows() != null) {
                        fragmentBaseinfo.teamList.addAll(teamResponse.getRows());
                    }
                    break;
            }
        }
    };

    @Override
    public void onSubmitBaseInfo() {
        // Base info is submitted on its own, separately from the three submissions started by
        // onSubmitOthers.
        fragmentBaseinfo.submitBaseInfo();
    }

    @Override
    public void onSubmitOthers() {
        // The dialog goes up first, then all three submissions start at once. Each one reports
        // back through onSubmitStatus under its own request code.
        showDialog();
        fragmentFingerprint.submitFingerprintInfo();
        fragmentMaterial.submitMaterials();
        fragmentSmartcard.submitSmartCard();
    }

    @Override
    public void onSubmitStatus(int requestCode, boolean isSuccess, boolean isCancel) {
        // A cancel from any of the three ends the wait: it shows a toast, dismisses the dialog and
        // makes the smart card submit button clickable again so the user can retry.
        if (isCancel) {
            ToastUtil.showToast(PersonnelRegisterNewActivity.this,
                    "人员信息采集失败!");
            dismissDialog();
            fragmentSmartcard.getBtSubmit().setClickable(true);
            return;
        }
        // 303: fingerprint, 304: materials, 306: smart card
        switch (requestCode) {
            case 303:
                isSuccessFinger = true;
                break;
            case 304:
                isSuccessMaterial = true;
                break;
            case 306:
                isSuccessSmartcard = true;
                break;
        }
        // Arrival order does not matter. For example, codes arriving as 306, then 303, then 304
        // finish the activity only on the third call.
        if (isSuccessFinger && isSuccessMaterial && isSuccessSmartcard) {
            ToastUtil.showToast(PersonnelRegisterNewActivity.this,
                    "人员信息采集成功！");
            dismissDialog();
            finish();
        }
    }

    public void showDialog(){
        // createLoadingDialog is called before showDialog(String) on every submit, and the dialog
        // shows the text 提交中.
        createLoadingDialog(this);
        showDialog("提交中");
    }
}
