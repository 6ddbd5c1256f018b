/*
 * Lets the user type or correct ID-card data and photograph both sides of the card, then returns
 * the values to the caller. onCreate prefills every field from intent extras and shows existing
 * photos, preferring local files over remote addresses and a Base64 head photo over a server path.
 * Each photo is taken with CameraActivity into one shared output file; onActivityResult decodes
 * that file, saves a separate copy and records it for its side. confirm validates the fields in a
 * fixed order and shows the first problem; otherwise it sets RESULT_OK with the values and the
 * local photo paths.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.authentication.utils.FileUtil;
import com.authentication.utils.ToastUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.PatternUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 手动采集身份证信息：录入身份证各项、拍摄身份证正反面，结果返回 IdCardInformationActivity（requestCode 104）
 */
public class ManualCollectActivity extends BaseRequestActivity {

    private static final int REQUEST_CODE_FRONT = 201;
    private static final int REQUEST_CODE_BACK = 202;
    private EditText etName, etNation, etBirthday, etAddress, etIdNo, etGroup, etExpiry;
    private RadioButton rbMan, rbWoman;
    private ImageView ivFront, ivBack;
    /**
     * An empty string means no local photo for that side. frontUrl and backUrl hold already
     * uploaded images, which also satisfy the photo check.
     */
    private String frontImage = "", backImage = "", frontUrl, backUrl, headBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_collect);
        etName = (EditText) findViewById(R.id.et_name);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        rbWoman = (RadioButton) findViewById(R.id.rb_woman);
        etNation = (EditText) findViewById(R.id.et_nation);
        etBirthday = (EditText) findViewById(R.id.et_birthday);
        etAddress = (EditText) findViewById(R.id.et_address);
        etIdNo = (EditText) findViewById(R.id.et_id_no);
        etGroup = (EditText) findViewById(R.id.et_group);
        etExpiry = (EditText) findViewById(R.id.et_expiry);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        Intent intent = getIntent();
        etName.setText(intent.getStringExtra("name"));
        // Each button is checked only on an exact match, so any other sex value leaves both
        // unchecked and confirm asks for a choice.
        rbMan.setChecked("男".equals(intent.getStringExtra("sex")));
        rbWoman.setChecked("女".equals(intent.getStringExtra("sex")));
        etNation.setText(intent.getStringExtra("nation"));
        etBirthday.setText(intent.getStringExtra("birthday"));
        etAddress.setText(intent.getStringExtra("address"));
        etIdNo.setText(intent.getStringExtra("idNo"));
        etGroup.setText(intent.getStringExtra("group"));
        etExpiry.setText(intent.getStringExtra("expiryDate"));
        frontUrl = intent.getStringExtra("frontUrl");
        backUrl = intent.getStringExtra("backUrl");
        if (!TextUtils.isEmpty(intent.getStringExtra("frontFile"))) {
            frontImage = intent.getStringExtra("frontFile");
            Glide.with(this).load(new File(frontImage)).into(ivFront);
        } else if (!TextUtils.isEmpty(frontUrl)) {
            Glide.with(this).load(frontUrl).into(ivFront);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("backFile"))) {
            backImage = intent.getStringExtra("backFile");
            Glide.with(this).load(new File(backImage)).into(ivBack);
        } else if (!TextUtils.isEmpty(backUrl)) {
            Glide.with(this).load(backUrl).into(ivBack);
        }
        // The Base64 head photo is displayed and also passed back on confirm; the server-path
        // fallback is only displayed.
        headBase64 = intent.getStringExtra("headBase64");
        if (!TextUtils.isEmpty(headBase64)) {
            ivHead.setImageBitmap(IdCardInformationActivity.base64ToBitmap(headBase64));
        } else if (!TextUtils.isEmpty(intent.getStringExtra("headImage"))) {
            Glide.with(this).load(Config.BASE + intent.getStringExtra("headImage")).into(ivHead);
        }
    }

    /**
     * 拍摄身份证正面/反面
     */
    private void takePhoto(String contentType, int requestCode) {
        Intent intent = new Intent(this, CameraActivity.class);
        // Both sides use the same output file, which is why each result is copied out right after
        // capture.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable", false);
        intent.putExtra("contentType", contentType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored, leaving any previous photo in
        // place.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CODE_FRONT && requestCode != REQUEST_CODE_BACK)) {
            return;
        }
        // 正反面拍照用同一个文件，另存一份
        Bitmap bitmap = BitmapUtil.pathToBitmap(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
        if (bitmap == null) {
            ToastUtil.showToast(this, "拍照失败，请重新拍摄");
            return;
        }
        // Pictures wider than 1024 px go through sizeCompress with 1024, and narrower ones are
        // saved with saveBitmap. For example, a 3000 px wide shot is compressed and an 800 px one
        // is just saved. The preview shows the decoded bitmap either way.
        String path = bitmap.getWidth() > 1024 ? BitmapUtil.sizeCompress(this, bitmap, 1024) : BitmapUtil.saveBitmap(this, bitmap, false);
        if (requestCode == REQUEST_CODE_FRONT) {
            frontImage = path;
            ivFront.setImageBitmap(bitmap);
        } else {
            backImage = path;
            ivBack.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_front:
                takePhoto("IDCardFront", REQUEST_CODE_FRONT);
                break;
            case R.id.iv_back:
                takePhoto("IDCardBack", REQUEST_CODE_BACK);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        String name = etName.getText().toString().trim();
        String nation = etNation.getText().toString().trim();
        String birthday = etBirthday.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String idNo = etIdNo.getText().toString().trim();
        String group = etGroup.getText().toString().trim();
        String expiry = etExpiry.getText().toString().trim();
        String idCard = null;
        try {
            // The value returned by IDCardValidate, not the typed text, is checked and returned. A
            // ParseException leaves it null, which then fails the length-18 check below.
            idCard = PatternUtils.IDCardValidate(idNo);
        } catch (ParseException ignored) {
        }
        String msg = null;
        // The checks run top to bottom, and only the first failing one is reported.
        if (name.isEmpty()) {
            msg = "请填写姓名";
        } else if (!rbMan.isChecked() && !rbWoman.isChecked()) {
            msg = "请选择性别";
        } else if (nation.isEmpty()) {
            msg = "请填写民族";
        } else if (!isDate(birthday)) {
            msg = "出生日期格式为 yyyy-MM-dd";
        } else if (address.isEmpty()) {
            msg = "请填写住址";
        } else if (idCard == null || idCard.length() != 18) {
            msg = "身份证号码不正确";
        } else if (group.isEmpty()) {
            msg = "请填写签发机关";
        } else if (!expiry.matches("\\d{4}\\.\\d{2}\\.\\d{2}-(\\d{4}\\.\\d{2}\\.\\d{2}|长期)")) {
            msg = "有效期限格式为 yyyy.MM.dd-yyyy.MM.dd";
        } else if ((frontImage.isEmpty() && TextUtils.isEmpty(frontUrl)) || (backImage.isEmpty() && TextUtils.isEmpty(backUrl))) {
            msg = "请拍摄身份证正反面";
        }
        if (msg != null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("sex", rbMan.isChecked() ? "男" : "女");
        data.putExtra("nation", nation);
        data.putExtra("birthday", birthday);
        data.putExtra("address", address);
        data.putExtra("idCardNo", idCard);
        data.putExtra("group", group);
        data.putExtra("expiryDay", expiry);
        // These are empty strings when a side has only a remote photo.
        data.putExtra("frontImage", frontImage);
        data.putExtra("backImage", backImage);
        if (!TextUtils.isEmpty(headBase64)) {
            // The head photo key is set only when a head photo arrived as Base64.
            data.putExtra("photo", headBase64);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static boolean isDate(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects impossible days, such as February 30, that the pattern alone
        // would accept. The pattern rejects unpadded forms such as a single-digit month.
        sdf.setLenient(false);
        try {
            return s.matches("\\d{4}-\\d{2}-\\d{2}") && sdf.parse(s) != null;
        } catch (ParseException e) {
            return false;
        }
    }
}
