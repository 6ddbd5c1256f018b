/*
 * Lists nearby Bluetooth card readers whose names start with "KT", checks the chosen reader's
 * address with the server, then pairs with it and opens BluetoothReadCardActivity for it.
 * Discovery runs through BluetoothAdapter.startDiscovery with a 15-second handler timeout, and
 * broadcastReceiver fills the shared devices list that the RecyclerView adapter shows. A tap, or a
 * reader found already bonded while AUTO_CONNECT is on, calls judgeDeviceSN, whose HTTP reply is
 * posted to mHandler and handled there. After a passing check, a bonded device is opened at once;
 * an unbonded one is bonded by reflection and opened when the bond-state broadcast reports
 * BOND_BONDED. Returning from the reader screen clears the list and searches again.
 */
package com.elvavel.safePad.ui.newui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.BlueDeviceAdapter;
import com.elvavel.safePad.bean.BLEAddressResponse;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.BLEUtil;
import com.elvavel.safePad.util.ClsUtils;
import com.elvavel.safePad.util.Config;
import com.cyrelio.sdk.union.BtReadClient;
import com.cyrelio.sdk.bt.OnBluetoothListener;
import com.cyrelio.sdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 搜索蓝牙读卡器页面
 */
public class ScanBLEDeviceActivity extends BaseRequestActivity implements View.OnClickListener,OnBluetoothListener {

    /**
     * Message tag that carries the serial-check reply from the HTTP callback to mHandler; kept
     * apart from the 105 timeout tag and the 700 connection tag.
     */
    private static final int JUDGE_DEVICE_SN_CODE = 0x67;
    private TextView tvSearch, tip_searching;
    private View tvSearching;
    private BluetoothAdapter bluetoothAdapter;
    private boolean isSearching = false;  // 是否正在搜索
    private boolean isFirst = true;  // 是否首次进入页面
    /**
     * Must be set before judgeDeviceSN runs, because the handler reads it when the reply arrives
     * and the pairing-request branch matches incoming requests against its address.
     */
    private BluetoothDevice boundDevice;   //用户选中或自动连接的已绑定设备
    private RecyclerView recyclerView;
    private BlueDeviceAdapter deviceAdapter;
    /**
     * The adapter is built on this same list instance, so every add or clear must be followed by
     * notifyDataSetChanged for the RecyclerView to show it.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private BtReadClient mBtReadClient;
    private String personId;

    /**
     * While true, a bonded reader found during discovery is checked and opened without a tap;
     * onActivityResult clears it on RESULT_CANCELED and sets it again on RESULT_OK.
     */
    private boolean AUTO_CONNECT = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleread_id_card);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 初始化蓝牙适配器
        // enable() only requests the switch and returns before the adapter is actually on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        if (this.getIntent()!=null){
            // May stay null; startConnect forwards it only when present.
            personId = getIntent().getStringExtra("personId");
        }
        findViewById(R.id.back).setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.search);
        tvSearch.setOnClickListener(this);
        tvSearching = findViewById(R.id.searching);
        tip_searching = findViewById(R.id.tip_searching);
        recyclerView = findViewById(R.id.devicesRecyclerView);
        deviceAdapter = new BlueDeviceAdapter(this, devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Stored before the request so the handler and the pairing branch can find the
                // chosen device later.
                boundDevice = devices.get(position);
                judgeDeviceSN(boundDevice.getAddress());
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver keeps running while the
        // reader screen is on top.
        initReceiver();

    }

    /**
     * Appends the address to Config.JUDGE_DEVICE_SN and sends a GET. mHandler was created on the
     * main thread, so posting the reply there lets it update dialogs and toasts whichever thread
     * calls onRequestFinish.
     */
    private void judgeDeviceSN(String address) {

        createLoadingDialog(this);
        showDialog("校验设备中...");
        RequestData requestData = new RequestData(Config.JUDGE_DEVICE_SN+address, BLEAddressResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message m = new Message();
                m.what = JUDGE_DEVICE_SN_CODE;
                // May be null; the handler then shows a network error toast.
                m.obj = response;
                mHandler.sendMessage(m);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Delegated to the activity's own onNotLogin rather than sent through mHandler.
                ScanBLEDeviceActivity.this.onNotLogin(response);
            }
        });
        requestData.sendGet();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Limits the automatic search to the first resume; later searches are started by the
        // search button or onActivityResult.
        if (isFirst) {
            startSearch();
            isFirst = false;
        }
    }

    private void startSearch() {
        bluetoothAdapter.startDiscovery();
        // Posts message 105 after 15 * 1000 = 15000 ms; the handler then stops discovery if it is
        // still running and shows the empty-result tip.
        mHandler.sendEmptyMessageDelayed(105, 15 * 1000);
    }

    public void initDevices() {
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        Log.i("HomeActivity", "initDevices devices.size " + devices.size() + ",bluetoothAdapter.getAddress:" + bluetoothAdapter.getAddress() + ",bluetoothAdapter.getName:" + bluetoothAdapter.getName());
        if (devices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : devices) {
                if (!TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName() != null && bluetoothDevice.getName().startsWith("KT")) {
                    tip_searching.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    this.devices.add(bluetoothDevice);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            tvSearch.setText("搜索蓝牙设备");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
        if (isSearching) {
            isSearching = false;
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * 初始化广播接收者
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);   // 用BroadcastReceiver来取得搜索结果
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Lets the receiver answer pairing requests for the chosen device.
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.addAction("com.cyrelio.dispatchTouchEvent");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Discovery result: the device comes in EXTRA_DEVICE.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("BLESEARCH", "onReceive: " + (device.getBondState() != BluetoothDevice.BOND_BONDED));
                if (device.getName() != null) {
                    Log.d("BLESEARCH", "onReceive:name: " + device.getName() + "是否开头:" + device.getName().startsWith("KT8003"));
                }
                // The null check comes first so that startsWith is never called on a null name.
                if (device.getName() != null && device.getName().startsWith("KT") && !TextUtils.isEmpty(device.getName())) {
                    tip_searching.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Discovery can report the same device more than once; BLEUtil.isRepeat keeps
                    // the list to one entry per device.
                    if (!BLEUtil.INSTANCE.isRepeat(devices,device)) {
                        devices.add(device);
                        deviceAdapter.notifyDataSetChanged();
                        // Runs only when the device is first added, so a repeated report does not
                        // start a second check.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED && AUTO_CONNECT){
                            boundDevice = device;
                            judgeDeviceSN(boundDevice.getAddress());
                        }
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {   // 查找结束
                //设置查找按钮中的文本
                isSearching = false;
                // Restores the search button once discovery ends by itself.
                tvSearch.setVisibility(View.VISIBLE);
                tvSearching.setVisibility(View.GONE);
                tvSearch.setText("搜索蓝牙设备");
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("BLESEARCH", "绑定状态:" + btDevice.getBondState());

                // BOND_BONDED usually follows the createBond call made in the handler, and it goes
                // straight on to open the reader screen for that device.
                switch (btDevice.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        dismissDialog();
                        Toast.makeText(context, "配对已取消", Toast.LENGTH_SHORT).show();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        LogUtils.d("正在配对");
                        createLoadingDialog(ScanBLEDeviceActivity.this);
                        showDialog("正在配对");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        LogUtils.d("完成配对");
                        dismissDialog();
                        Toast.makeText(ScanBLEDeviceActivity.this, "配对完成", Toast.LENGTH_SHORT).show();
                        startConnect(btDevice);
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    // Only requests for the selected device are answered; others return early and
                    // are left to normal system handling.
                    if (boundDevice == null || btDevice == null
                            || !boundDevice.getAddress().equals(btDevice.getAddress())) {
                        return;
                    }
                    // Stops this ordered broadcast from reaching lower-priority receivers, then
                    // sets the PIN through ClsUtils.
                    abortBroadcast();
                    LogUtils.d("强制设置pin码：1234  结果：" + ClsUtils.setPin(btDevice.getClass(),
                            btDevice, "1234"));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("pin码异常：" + e.toString());
                }
            }
        }
    };

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyrelio.action.REBOOT".equals(intent.getAction())) {
                LogUtils.d("重启， 可能需要系统权限");
                PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                pManager.reboot(null);
            }
        }
    };

    /**
     * Opens the reader screen with request code 0x65, which onActivityResult matches. The device
     * goes under the framework's EXTRA_DEVICE key string.
     */
    private void startConnect(BluetoothDevice bluetoothDevice) {
        createLoadingDialog(ScanBLEDeviceActivity.this);
        showDialog("加载中...");
        Intent intent = new Intent(this, BluetoothReadCardActivity.class);
        intent.putExtra("android.bluetooth.device.extra.DEVICE", bluetoothDevice);
        if (personId!=null){
            intent.putExtra("personId",personId);
        }
        // The loading dialog is not closed here; onPause dismisses it once the new screen covers
        // this one.
        startActivityForResult(intent, 0x65);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tag 700 comes from connectResult and connectionLost, with arg1 1 for connected and 0
            // otherwise; it is only logged.
            if (msg.what == 700) {
                if (msg.arg1 == 1) {
                    Log.d("BLE", "handleMessage: 蓝牙连接成功!");
                    ByteBuffer buffer = ByteBuffer.allocate(10);
                    buffer.put((byte) 1);
                } else {
                    Log.d("BLE", "蓝牙断开!");
                }
            } else if (msg.what == JUDGE_DEVICE_SN_CODE) {//校验设备编号结果
                dismissDialog();
                BLEAddressResponse response = (BLEAddressResponse) msg.obj;
                if (response == null) {
                    ToastUtil.showToast(ScanBLEDeviceActivity.this, "网络异常");
                    return;
                }
                // Code is compared as the string "200"; non-null data means the address is
                // registered.
                if (response.getCode().equals("200")) {   // 表示校验成功
                    if (response.getData()!=null){
                        // Discovery is stopped first, as an active scan slows Bluetooth connection
                        // and bonding.
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                        if (boundDevice.getBondState() == BluetoothDevice.BOND_BONDED) { // 表示已配对
                            startConnect(boundDevice);
                        }else{  // 未配对
                            try {
                                // createBond is called by reflection and returns before bonding
                                // finishes; the result arrives as ACTION_BOND_STATE_CHANGED in
                                // broadcastReceiver.
                                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                                creMethod.invoke(boundDevice);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ScanBLEDeviceActivity.this, "无法执行配对", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(ScanBLEDeviceActivity.this, "设备未登记", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The concatenation turns a null message into the text "null" instead of
                    // passing null to makeText.
                    Toast.makeText(ScanBLEDeviceActivity.this, ""+response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == 105) {  //搜索超时
                // Acts only if discovery is still running; if it already finished, the
                // ACTION_DISCOVERY_FINISHED branch has restored the buttons.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                    if (devices.size() == 0) {
                        tip_searching.setVisibility(View.VISIBLE);
                        tip_searching.setText("未搜索到相关设备，请确保已打开蓝牙读卡器");
                        recyclerView.setVisibility(View.GONE);
                    }
                    tvSearch.setVisibility(View.VISIBLE);
                    tvSearching.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Clears old results and shows the searching state before starting a new scan with
                // a new 15-second timeout.
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                tvSearching.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                tip_searching.setVisibility(View.VISIBLE);
                tip_searching.setText("正在努力搜索，请稍后...");
                recyclerView.setVisibility(View.GONE);
                this.startSearch();
                break;
            default:
        }
    }

    @Override
    public void connectResult(boolean isConnected) {
        // Both arg1 and arg2 get 1 or 0; the handler reads only arg1.
        Message msg = mHandler.obtainMessage(700, isConnected ? 1 : 0, isConnected ? 1 : 0);
        msg.sendToTarget();
    }


    @Override
    public void connectionLost() {
        Message msg = mHandler.obtainMessage(700, 0, 0);
        msg.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initReceiver.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending timeout and reply messages so they cannot update views after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled from the reader screen: automatic connection is turned off so a bonded reader
        // is only listed, not reopened, then the list is cleared and a new search starts.
        if (requestCode == 0x65 && resultCode == RESULT_CANCELED){
            AUTO_CONNECT = false;
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            tvSearching.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.GONE);
            tip_searching.setVisibility(View.VISIBLE);
            tip_searching.setText("正在努力搜索，请稍后...");
            recyclerView.setVisibility(View.GONE);
            this.startSearch();
        }else if (requestCode == 0x65 && resultCode == RESULT_OK){
            // Finished with RESULT_OK: automatic connection is turned back on and the same reset
            // and search follow.
            AUTO_CONNECT = true;
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            tvSearching.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.GONE);
            tip_searching.setVisibility(View.VISIBLE);
            tip_searching.setText("正在努力搜索，请稍后...");
            recyclerView.setVisibility(View.GONE);
            this.startSearch();
        }

    }
}
