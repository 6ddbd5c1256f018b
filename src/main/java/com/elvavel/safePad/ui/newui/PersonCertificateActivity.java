/*
 * Displays the details of one certificate, fetched by the id in the "idNum" extra. initView binds
 * the views and calls queryByOrgPerson, which sends a GET whose listener posts the response to
 * mHandler. The handler stores the returned bean, and setData fills the text fields and loads the
 * front and back images with Glide. The bean starts empty and is replaced only when a response
 * carries data.
 */
package com.elvavel.safePad.ui.newui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.PersonCertificateDeatilBean;
import com.elvavel.safePad.bean.PersonCertificateDetailResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

public class PersonCertificateActivity extends BaseRequestActivity implements View.OnClickListener {
    
    private View back;
    private TextView tv_type;
    private TextView typeforcertificate1;
    private TextView hostnum;
    private TextView fazheng_time;
    private TextView et_unit;
    private TextView timeforcertificate;
    private ImageView iv_item_materia_postivi;
    private ImageView iv_item_material_false;
    
    
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    
    private String IdNum; //人员的证件的id
    private String PersonId; //人员的id
    private PersonCertificateDeatilBean personCertificateDeatilBean = new PersonCertificateDeatilBean();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_certificate);
        // initDate must come first because initView sends the request with IdNum at once.
        initDate();
        initView();
    }
    
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        typeforcertificate1 = (TextView) findViewById(R.id.typeforcertificate1);
        hostnum = (TextView) findViewById(R.id.hostnum);
        fazheng_time = (TextView) findViewById(R.id.fazheng_time);
        et_unit = (TextView) findViewById(R.id.et_unit);
        timeforcertificate = (TextView) findViewById(R.id.timeforcertificate);
        iv_item_materia_postivi = (ImageView) findViewById(R.id.iv_item_materia_postivi);
        iv_item_material_false = (ImageView) findViewById(R.id.iv_item_material_false);
        queryByOrgPerson();
    }
    
    private void initDate() {
        IdNum = getIntent().getStringExtra("idNum");
    }
    
    /**
     * The id is added to the query string as it is, e.g. id 15 gives CERTIFICATE_DETAIL +
     * "?id=15"; a missing extra makes the string concatenation produce "?id=null".
     */
    public void queryByOrgPerson() {
        RequestData requestData = new RequestData(Config.CERTIFICATE_DETAIL + "?id=" + IdNum, PersonCertificateDetailResponse.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse data) {
                        Message message = mHandler.obtainMessage();
                        message.obj = data;
                        message.what = REFRESH_INFO_REQUEST_CODE;
                        mHandler.sendMessage(message);
                    }
                    
                    @Override
                    public void onNotLogin(BaseResponse data) {
                        PersonCertificateActivity.this.onNotLogin(data);
                    }
                });
        requestData.sendGet();
    }
    
    /**
     * Built in a field initializer with no looper argument, so it uses the looper of the thread
     * that creates the activity. A null response shows the error toast; a response with no data
     * leaves the screen unchanged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    PersonCertificateDetailResponse response = (PersonCertificateDetailResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(PersonCertificateActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.getData() != null) {
                        personCertificateDeatilBean = response.getData();
                        setData();
                    }
                    break;
                
                default:
                    break;
            }
        };
    };
    private void setData() {
        // Type codes "1" to "4" map to display labels; null or any other code leaves tv_type as
        // the layout set it.
        String type = personCertificateDeatilBean.getType();
        if (type != null) {
            switch (type) {
                case "1":
                    tv_type.setText("其他");
                    break;
                case "2":
                    tv_type.setText("B证");
                    break;
                case "3":
                    tv_type.setText("C证");
                    break;
                case "4":
                    tv_type.setText("特种作业证");
                    break;
                default:
                    break;
            }
        }
        
        typeforcertificate1.setText(personCertificateDeatilBean.getDescription());
        hostnum.setText(personCertificateDeatilBean.getCode());
        // Both dates are formatted by DateUtil.formatStrTime before display.
        fazheng_time.setText(DateUtil.formatStrTime(personCertificateDeatilBean.getIssueDate()));
        et_unit.setText(personCertificateDeatilBean.getIssueUnit());
        timeforcertificate.setText(DateUtil.formatStrTime(personCertificateDeatilBean.getValidPeriod()));
        try {
            // The bean's image paths are joined to Config.BASE. override(600, 200) with fitCenter
            // scales each image to fit inside 600 by 200 pixels and keeps its aspect ratio.
            Glide.with(this)
                    .load(Config.BASE + personCertificateDeatilBean.getFrontImageUrl())
                    .override(600, 200).fitCenter()
                    .into(iv_item_materia_postivi);

        } catch (Exception e) {
            throw e;
        }
        try {
            Glide.with(this)
                    .load(Config.BASE + personCertificateDeatilBean.getBackImageUrl())
                    .override(600, 200).fitCenter()
                    .into(iv_item_material_false);
        } catch (Exception e) {
            throw e;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
        }
    }
}
