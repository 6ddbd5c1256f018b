/*
 * Connects to the Bluetooth ID-card reader passed in the intent and reads a card on a worker
 * thread, then posts the outcome back to the UI thread. A good read is packed into a Bundle,
 * including a Base64 JPEG of the photo when one can be obtained. The Bundle goes to a freshly
 * started IdCardInformationActivity as the "ble" extra, after any existing instance of that screen
 * is finished. The reading flag blocks overlapping reads; together with success, it decides
 * whether onDestroy disconnects the reader.
 */
package com.elvavel.safePad.ui.newui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.union.BtReadClient;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.DateUtil;

import java.io.ByteArrayOutputStream;

/**
 * 蓝牙读卡器读身份证：连接读卡器后读卡，读到后把身份证信息（ble）交给 IdCardInformationActivity
 */
public class BluetoothReadCardActivity extends BaseRequestActivity {

    private BluetoothDevice device;
    private String personId;
    private TextView tvTip, tvRead;
    private BtReadClient client;
    private boolean reading, success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_read_card);
        device = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        personId = getIntent().getStringExtra("personId");
        findViewById(R.id.back).setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvRead.setOnClickListener(this);
        TextView tvDevice = (TextView) findViewById(R.id.tv_device);
        // Without a device there is nothing to connect to, so the activity closes right away.
        if (device == null) {
            tvTip.setText("未找到蓝牙读卡器");
            finish();
            return;
        }
        tvDevice.setText(device.getName() + " " + device.getAddress());
        client = BtReadClient.getInstance();
        client.setContext(getApplicationContext());
        readCard();
    }

    /**
     * 连接读卡器并读卡（阻塞，放在子线程）
     */
    private void readCard() {
        // While a blocking read is in progress, the read button is disabled and this guard rejects
        // a second call.
        if (reading) {
            return;
        }
        reading = true;
        tvRead.setEnabled(false);
        tvTip.setText("正在连接读卡器，请将身份证放在读卡器上...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null item stands for a failed connection; otherwise retCode 1 marks a good
                // read.
                final IDCardItem item = client.connectBt(device) ? client.readCard() : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared even when the activity is finishing; the views are
                        // touched only while it is still open.
                        reading = false;
                        if (isFinishing()) {
                            return;
                        }
                        tvRead.setEnabled(true);
                        if (item == null) {
                            tvTip.setText("连接读卡器失败，请确认读卡器已打开");
                        } else if (item.retCode != 1) {
                            tvTip.setText("读卡失败（" + item.retCode + "），请重新放置身份证后读卡");
                        } else {
                            readSuccess(item);
                        }
                    }
                });
            }
        }).start();
    }

    private void readSuccess(IDCardItem item) {
        success = true;
        Bundle data = new Bundle();
        data.putString("personId", personId);
        data.putString("name", item.partyName);
        data.putString("sex", item.gender);
        data.putString("nation", item.nation);
        // Birthday is passed exactly as read from the card; only the validity dates go through
        // DateUtil.insertStr.
        data.putString("birthday", item.bornDay);
        data.putString("address", item.certAddress);
        data.putString("idCardNo", item.certNumber);
        data.putString("group", item.certOrg);
        data.putString("expiryDay", DateUtil.insertStr(item.effDate, ".") + "-" + DateUtil.insertStr(item.expDate, "."));
        // WLT 照片解码库不在时 picBitmap 为空：照片数据本身是图片（同 HeadPicUtils）时直接解码
        Bitmap head = item.picBitmap;
        // picData is decoded directly. If BitmapFactory cannot decode it, head stays null and no
        // photo key is added.
        if (head == null && item.picData != null) {
            head = BitmapFactory.decodeByteArray(item.picData, 0, item.picData.length);
        }
        if (head != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes a quality-100 JPEG as Base64 with NO_WRAP, so the string contains no line
            // breaks.
            head.compress(Bitmap.CompressFormat.JPEG, 100, out);
            data.putString("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        // Finishing the old screen before starting the new one leaves a single information screen,
        // showing this card.
        if (IdCardInformationActivity.instance != null) {
            IdCardInformationActivity.instance.finish();
        }
        startActivity(new Intent(this, IdCardInformationActivity.class).putExtra("ble", data));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_read:
                readCard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 读卡成功时保持连接，下次直接读卡
        if (client != null && !success && !reading) {
            client.disconnectBt();
        }
    }
}
