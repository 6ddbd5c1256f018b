/*
 * Shows eight fingerprint slots in a five-column grid, fills them from saved records and from
 * images captured by a fingerprint reader, and uploads the new captures. The reader reports
 * through mHandler, and each captured image goes into the slot at currentPosition. The hasFinger
 * array tracks which slot indexes are still free, so the next target is the lowest free one.
 * Tapping a slot's delete icon puts back an empty placeholder, returns the index to the free pool
 * and, for saved records, queues the server id for deletion. submitFingerprintInfo sends the new
 * captures plus the queued ids, and the result comes back through mHandler as message 303.
 */
package com.elvavel.safePad.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.authentication.asynctask.AsyncFingerprint;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ItemFingerprint;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadImagesThread;
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;
import com.elvavel.safePad.ui.custom.XCRoundRectImageView;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指纹信息
 */

public class FragmentFingerprint extends BaseFragment {
    private RecyclerView rvFinger;
    private TextView readResult2;
    private Button btLast2;
    private Button btNext2;
    /**
     * Zero-based index of the slot the next capture fills and the adapter highlights; 8 or more
     * means every slot is taken.
     */
    private int currentPosition = 0;

    private AsyncFingerprint asyncFingerprint;
    private HomeAdapter adapter;
    /**
     * After initData it holds exactly eight entries, with empty placeholders in unfilled slots, so
     * adapter positions and slot indexes match.
     */
    List<ItemFingerprint> fingers;
    private DisplayImageOptions mOptions;
    /**
     * Server ids of saved fingerprints removed in the grid, sent as deleteFileIds on the next
     * upload.
     */
    private List<String> deleteId;

    // 尚未采集指纹的位置，已采集的位置标记为 -1
    int[] hasFinger = {0,1,2,3,4,5,6,7};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData because initData calls notifyDataSetChanged on the
        // adapter created there, and initFinger must run before setSerialPort, which does nothing
        // while asyncFingerprint is null.
        view = inflater.inflate(R.layout.fragment_fingerprint_info, container, false);
        initView();
        initData();
        initFinger();
        setSerialPort(true);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        readResult2 = (TextView) view.findViewById(R.id.tv_fingerprint_tip);

        btNext2 = (Button) view.findViewById(R.id.next2);
        btLast2 = (Button) view.findViewById(R.id.last2);
        btNext2.setOnClickListener(this);
        btLast2.setOnClickListener(this);

        rvFinger = (RecyclerView) view.findViewById(R.id.rv_finger);
        rvFinger.setLayoutManager(new GridLayoutManager(mContext, 5));
        rvFinger.setAdapter(adapter = new HomeAdapter());
        rvFinger.addItemDecoration(new DividerGridItemDecoration(mContext));
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(true).cacheOnDisc(false)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        }
        if(fingers == null) {
            fingers = new ArrayList<>();
        }
        if(deleteId == null) {
            deleteId = new ArrayList<>();
        }
        // Saved records fill slots from index 0 upward; after n records currentPosition is n,
        // which is also the lowest free slot.
        if(mActivity.result != null && mActivity.result.getData() != null && mActivity.result.getData().getFingerPrintPOS() != null) {
            Log.d("sglei-upload", "FingerPrintPOS size = " + mActivity.result.getData().getFingerPrintPOS().size());
            for (ItemFingerprint item : mActivity.result.getData().getFingerPrintPOS()) {
                // The name is one-based: the first record gets the name string formatted with 1
                // and occupies index 0.
                item.setItemName(getResources().getString(R.string.fingerprint_name, ++currentPosition));
                fingers.add(item);
                add(currentPosition - 1);
                // Records beyond the eighth are ignored and no placeholders are needed.
                if(currentPosition >= 8) {
                    return;
                }
            }
        }

        // Pads the list to eight, e.g. with three saved records, placeholders are added for
        // indexes 3 to 7, named 4 to 8.
        for (int i = currentPosition; i < 8; i++) {
            ItemFingerprint item = new ItemFingerprint(getResources().getString(R.string.fingerprint_name, i + 1));
            fingers.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.last2:
                listener.onLast(2);
                break;
            case R.id.next2:
                listener.onNext(2);
                break;
        }
    }

    public void initFinger() {
        if (asyncFingerprint == null) {
            // Built once, on the looper of the application's shared handler thread, with mHandler
            // as the target for its results.
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().
                    getLooper(), mHandler);
            asyncFingerprint.setFingerprintType(40044);
        }
    }

    public void clearFinger() {
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
            // Stops reading and drops its queued callbacks and messages so nothing reaches
            // mHandler after the fragment is gone.
            asyncFingerprint.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setSerialPort(boolean isOpen) {
        if (asyncFingerprint == null) {
            return;
        }
        if (isOpen) {
            asyncFingerprint.setStop(false);
            // Opening clears the stop flag before registering, so a reader stopped by
            // showFingerImage or clearFinger can run again.
            asyncFingerprint.register();
        } else {
            asyncFingerprint.setStop(true);
        }
    }

    /**
     * 显示采集到的指纹图像
     */
    private void showFingerImage(byte[] image) {
        // With all slots full the reader is closed and the image is dropped.
        if(currentPosition >= 8) {
            setSerialPort(false);
            return;
        }
        ItemFingerprint item = new ItemFingerprint();
        String fileName = "finger_" + System.currentTimeMillis();

        // The raw bytes are kept alongside the decoded bitmap.
        Bitmap fingerImg = BitmapFactory.decodeByteArray(image, 0, image.length);
        item.setFileName(fileName);
        item.setImageBytes(image);
        item.setBitmap(fingerImg);

        // Example: with currentPosition 2 the item is named with 3, replaces the placeholder at
        // index 2, and slot 2 is marked taken.
        item.setItemName(getResources().getString(R.string.fingerprint_name, ++currentPosition));
        fingers.remove(currentPosition - 1);
        fingers.add(currentPosition - 1, item);
        add(currentPosition - 1);
        // Moves to the lowest slot still free, which may lie before the one just filled if an
        // earlier slot was deleted.
        currentPosition = getCurrentPostion();
        adapter.notifyDataSetChanged();

        // Re-arms the reader for the next capture.
        setSerialPort(true);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; it receives both reader results and upload results from their worker threads.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: // 指纹返回值
                    byte[] fingerPrint = (byte[]) msg.obj;
                    showFingerImage(fingerPrint);
                    break;
                case 303:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response == null) {
                        listener.onSubmitStatus(303, false, true);
                        return;
                    }
                    // A null response sends the flag pair (false, true), as does any code other
                    // than "200"; only "200" sends (true, false).
                    if (response.getCode().equals("200")) {
                        listener.onSubmitStatus(303, true, false);
                    } else {
                        listener.onSubmitStatus(303, false, true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearFinger();
    }

    /**
     * Returns a slot to the free pool by writing it into the first -1 entry; sorting then moves
     * the remaining -1 entries to the front and keeps the free indexes ascending. Example:
     * {-1,-1,2,3,4,5,6,7} after delete(0) becomes {-1,0,2,3,4,5,6,7}.
     */
    private void delete(int pos){
        for (int i = 0; i < hasFinger.length; i++){
            if (-1 == hasFinger[i]){
                hasFinger[i] = pos;
                break;
            }
        }
        Arrays.sort(hasFinger);
    }

    /**
     * Marks a slot as taken by overwriting its entry with -1 in place; the other entries keep
     * their ascending order. Does nothing if the slot is already taken.
     */
    private void add(int pos){
        for (int i = 0; i < hasFinger.length; i++){
            if (pos == hasFinger[i]){
                hasFinger[i] = -1;
                break;
            }
        }
    }

    /**
     * Because the non -1 entries stay ascending, the first one found is the lowest free slot.
     */
    private int getCurrentPostion(){
        for (int i = 0; i < hasFinger.length; i++){
            if (-1 != hasFinger[i]){
                return hasFinger[i];
            }
        }
        // Returned when no slot is free, giving 9, which is at least 8 and matches no adapter
        // position.
        return hasFinger.length + 1;
    }

    /**
     * 新增信息提交
     */
    public void submitFingerprintInfo() {
        List<ItemFingerprint> newItems = new ArrayList<>();
        for (ItemFingerprint item : fingers) {
            // Only items carrying a decoded bitmap are uploaded; showFingerImage is where this
            // class sets one.
            if(item.getBitmap() != null) {
                newItems.add(item);
            }
        }
        // With nothing new to send, the listener gets the same flags as a successful upload and no
        // request is made.
        if(newItems.size() <= 0) {
            Log.d("sglei-upload", "指纹信息为空，无法上传！");
            listener.onSubmitStatus(303, true, false);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", mActivity.idNo);
        // Ids removed in the grid travel with the upload in one request.
        param.put("deleteFileIds", CommonUtils.listToString(deleteId));
        Log.d("sglei-upload", "指纹信息开始上传......param = " + param);
        HttpUploadImagesThread<ItemFingerprint> thread = new HttpUploadImagesThread<>(Config.UPLOAD_FINGERS_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // The callback posts the response to mHandler as message 303 instead of calling
                // the listener directly.
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 303; // 上传指纹
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                mActivity.onNotLogin(response);
            }
        }, newItems, param, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        //创建View，被LayoutManager所用
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_fingerprint, parent, false));
            return holder;
        }

        //View显示数据
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ItemFingerprint finger = fingers.get(position);
            holder.tv.setText(finger.getItemName() );
            // A server path takes priority over a bitmap; an item with neither is shown as an
            // empty slot without a delete icon.
            if(!TextUtils.isEmpty(finger.getFingerImagePath())) {
                String path = Config.BASE + finger.getFingerImagePath();
                // Turns each backslash in the joined path into a forward slash before loading it
                // as a URL.
                path = path.replaceAll("\\\\", "/");
                Log.d("sglei-upload", "finger path = " + path);
                ImageLoader.getInstance()
                        .displayImage(path, holder.iv, mOptions);
                holder.x.setVisibility(View.VISIBLE);
            }else if(finger.getBitmap() != null) {
                holder.iv.setImageBitmap(finger.getBitmap());
                holder.x.setVisibility(View.VISIBLE);
            }else {
                // Clears any image left on a recycled holder.
                holder.iv.setImageResource(0);
                holder.x.setVisibility(View.GONE);
            }
            // Marks the slot the next capture will fill.
            if(currentPosition == position) {
                holder.iv.setBackgroundResource(R.drawable.bule_dash_frame_bg);
            }else {
                holder.iv.setBackgroundResource(R.drawable.white_dash_frame_bg);
            }

            holder.x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder keeps the slot's name, so numbering does not shift.
                    ItemFingerprint item = new ItemFingerprint(finger.getItemName());
                    fingers.remove(finger);
                    if(!TextUtils.isEmpty(finger.getId())){
                        deleteId.add(finger.getId());
                    }
                    // position was captured at bind time; notifyDataSetChanged below rebinds every
                    // holder, so each listener gets a fresh position.
                    delete(position);
                    currentPosition = getCurrentPostion();
                    // Reinserting at the same index keeps the list at eight entries in slot order.
                    fingers.add(position, item);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        //Item数量
        @Override
        public int getItemCount() {
            // Eight after initData, since removals in the grid are always paired with a
            // placeholder insert.
            return fingers.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            XCRoundRectImageView iv;
            ImageView x;
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_item_fingername);
                x = (ImageView) view.findViewById(R.id.iv_item_delete);
                iv = (XCRoundRectImageView) view.findViewById(R.id.iv_item_finger);
            }
        }
    }
}
