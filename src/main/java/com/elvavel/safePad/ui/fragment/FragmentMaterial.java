/*
 * Lets the user fill a four-column grid of photo slots and then uploads the pictures picked. The
 * first three slots are fixed, and the slots after them form a run of extra slots that can grow.
 * initData seeds the slots from string resources and from files already recorded on the hosting
 * activity's result. onBindViewHolder shows each slot's server image, local thumbnail or default
 * picture, and a tap opens ShowAllPhotoActivity, whose pick comes back through onActivityResult
 * into showMaterialImage. The materials list, the hasMaterial free-slot table and currentPosition
 * are shared by these steps and change together, and submitMaterials reports its outcome to the
 * listener through mHandler with code 304.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.authentication.utils.ToastUtil;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileMaterialBean;
import com.elvavel.safePad.bean.ItemMaterial;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadImagesThread;
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;
import com.elvavel.safePad.util.BitmapUtil;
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

public class FragmentMaterial extends BaseFragment {
    /**
     * Upper bound on slots: hasMaterial has this many entries, and showMaterialImage ignores
     * positions at or beyond it.
     */
    private static final int MAX_LENGTH = 12;
    private List<ItemMaterial> materials;
    private String[] materialNames;
    /**
     * Default pictures by slot: indices 0 to 2 belong to the fixed slots, and the last entry
     * serves every extra slot.
     */
    private int[] bgIds = new int[]{R.drawable.card_head, R.drawable.card_tail, R.drawable.certificate, R.drawable.icon_other};
    private RecyclerView rvMaterial;
    private HomeAdapter adapter;
    private DisplayImageOptions mOptions;
    /**
     * Slot that the next picked picture fills; a tap on a slot sets it, and after each fill or
     * delete it moves to the lowest free slot.
     */
    private int currentPosition;
    /**
     * Free-slot table: a value v means slot v is empty, and -1 marks a filled slot; add blanks a
     * value to -1, and delete turns a -1 back into a position and sorts, so -1 entries lead and
     * free positions follow in ascending order.
     */
    int[] hasMaterial = new int[MAX_LENGTH];
    private Button btNext4;
    private Button btLast4;
    /**
     * Server ids of removed items, joined and sent as deleteFileIds on upload.
     */
    private List<String> deleteId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_material_photo, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        btNext4 = (Button) view.findViewById(R.id.next4);
        btLast4 = (Button) view.findViewById(R.id.last4);
        btNext4.setOnClickListener(this);
        btLast4.setOnClickListener(this);

        rvMaterial = (RecyclerView) view.findViewById(R.id.rv_material);
        // Four slots per row.
        rvMaterial.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new HomeAdapter();
        rvMaterial.setAdapter(adapter);
        //add ItemDecoration
        rvMaterial.addItemDecoration(new DividerGridItemDecoration(mContext));
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(false)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }
        if (materials == null) {
            materials = new ArrayList<>();
        }
        if (deleteId == null) {
            deleteId = new ArrayList<>();
        }

        // Every slot from 0 to 11 starts free.
        for (int i = 0; i < MAX_LENGTH; i++) {
            hasMaterial[i] = i;
        }

        materialNames = getResources().getStringArray(R.array.material);
        // Each name is paired with the bgIds entry at the same index, so the material string array
        // is expected to hold at most four entries.
        for (int i = 0; i < materialNames.length; i++) {
            ItemMaterial im = new ItemMaterial(materialNames[i], bgIds[i]);
            materials.add(i, im);
        }

        // Next extra slot to fill: the first extra file replaces slot 3, and later ones are
        // appended after it.
        int index = 3;
        if (mActivity.result != null && mActivity.result.getData() != null && mActivity.result.getData().getOrgPersonFileList() != null) {
            Log.d("dev-upload", "OrgPersonFileList size = " + mActivity.result.getData().getOrgPersonFileList().size());
            for (FileMaterialBean fmb : mActivity.result.getData().getOrgPersonFileList()) {
                ItemMaterial item = fmb.getFileBean();
                // Entries without a server path are skipped and take no slot.
                if (TextUtils.isEmpty(item.getFilePath())) {
                    continue;
                }
                // Stops reading once the extra slots reach MAX_LENGTH, so any later files are not
                // shown.
                if (index >= MAX_LENGTH) {
                    break;
                }
                // A file goes to the first slot whose name its file name contains, checked in slot
                // order; a second file for the same fixed slot replaces the first, and add then
                // has nothing left to clear.
                if (item.getFileName().contains(materialNames[0])) {
                    item.setItemName(materialNames[0]);
                    item.setBackground(bgIds[0]);
                    materials.remove(0);
                    materials.add(0, item);
                    add(0);
                } else if (item.getFileName().contains(materialNames[1])) {
                    item.setItemName(materialNames[1]);
                    item.setBackground(bgIds[1]);
                    materials.remove(1);
                    materials.add(1, item);
                    add(1);
                } else if (item.getFileName().contains(materialNames[2])) {
                    item.setItemName(materialNames[2]);
                    item.setBackground(bgIds[2]);
                    materials.remove(2);
                    materials.add(2, item);
                    add(2);
                } else if (item.getFileName().contains(materialNames[3])) {
                    item.setItemName(materialNames[3]);
                    item.setBackground(bgIds[3]);
                    // Three extra files, for example, fill slots 3, 4 and 5, and index ends at 6.
                    if (index <= 3) {
                        materials.remove(index);
                        materials.add(index, item);
                    } else {
                        materials.add(item);
                    }
                    add(index);
                    index++;
                }
            }
            // Once any extra file is loaded, an empty extra slot is appended so one more can be
            // added; with three files it lands at position 6.
            if (index > 3) {
                ItemMaterial temp = new ItemMaterial(materialNames[materialNames.length - 1], bgIds[bgIds.length - 1]);
                materials.add(temp);
            }

        }
        adapter.notifyDataSetChanged();
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_material, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ItemMaterial material = materials.get(position);
            holder.tv.setText(material.getItemName());
            holder.iv.setImageResource(material.getBackground());

            // Display priority is server image, then a locally picked thumbnail, then the default
            // picture, and the delete icon shows only for the first two.
            if (!TextUtils.isEmpty(material.getFilePath())) {
                String path = Config.BASE + material.getFilePath();
                // The regex matches a single backslash, so a stored path such as a\b.jpg becomes
                // a/b.jpg in the URL.
                path = path.replaceAll("\\\\", "/");
                Log.d("dev-upload", "material path = " + path);
                ImageLoader.getInstance().displayImage(path, holder.iv, mOptions);
                holder.x.setVisibility(View.VISIBLE);
            } else if (material.getThumbBitmap() != null) {
                holder.iv.setImageBitmap(material.getThumbBitmap());
                holder.x.setVisibility(View.VISIBLE);
            } else {
                int source = 0;
                // Empty slots ignore the item's own background: slots 0 to 2 use their own
                // picture, and all others use the last bgIds entry.
                if (position < 3) {
                    source = position;
                } else {
                    source = bgIds.length - 1;
                }
                holder.iv.setImageResource(bgIds[source]);
                holder.x.setVisibility(View.GONE);
            }

            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped slot is remembered before the picker opens, and request code 4096
                    // is matched again in onActivityResult.
                    Intent i = new Intent(mContext, ShowAllPhotoActivity.class);
                    i.putExtra("count", 1);
                    currentPosition = position;
                    startActivityForResult(i, 4096);
                }
            });

            holder.x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is replaced in place by an empty one of the same name, so the grid
                    // keeps its length and order, and a server id is queued for deletion on
                    // upload. Deleting slot 1 while slots 0 to 3 are filled frees it and moves
                    // currentPosition to 1.
                    ItemMaterial temp = new ItemMaterial(material.getItemName());
                    materials.remove(material);
                    if (!TextUtils.isEmpty(material.getId())) {
                        deleteId.add(material.getId());
                    }
                    delete(position);
                    currentPosition = getCurrentPostion();
                    materials.add(position, temp);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return materials.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            ImageView iv;
            ImageView x;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_item_mertrial);
                iv = (ImageView) view.findViewById(R.id.iv_item_material);
                x = (ImageView) view.findViewById(R.id.iv_item_delete);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isRepeatClick judges repeated are ignored.
        if (isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.last4:
                listener.onLast(4);
                break;
            case R.id.next4:
                listener.onNext(4);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4096) {
                // The pick is read from the picker's static tempSelectBitmap list and only its
                // first entry is used; a null or empty list shows a toast instead.
                if (ShowAllPhotoActivity.tempSelectBitmap == null || ShowAllPhotoActivity.tempSelectBitmap.size() <= 0) {
                    ToastUtil.showToast(mContext, "请选择图片！");
                } else {
                    showMaterialImage(ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath());
                }
            }
        }
    }

    private void showMaterialImage(String path) {
        // Returns without change once no slot is free, since getCurrentPostion then yields 13.
        if (currentPosition >= MAX_LENGTH) {
            return;
        }
        ItemMaterial temp = new ItemMaterial();
        String materialName = "";
        // Fixed slots keep their own name; any other position takes the last name and appends an
        // empty extra slot before the tapped slot is replaced, so one slot is always left to tap.
        if (currentPosition < 3) {
            materialName = materialNames[currentPosition];
        } else {
            materialName = materialNames[materialNames.length - 1];
            // append a new empty slot after the one being filled
            ItemMaterial placeholder = new ItemMaterial(materialName, bgIds[bgIds.length - 1]);
            materials.add(placeholder);
        }
        temp.setFileName(materialName);
        // Only a thumbnail is held for display, while the local path set below is what marks the
        // item for submitMaterials.
        Bitmap bit = BitmapUtil.decodeThumbBitmapForFile(path, 125, 104);
        temp.setThumbBitmap(bit);
        temp.setLocalPath(path);
        temp.setItemName(materialName);
        // The slot's item is replaced in place and marked filled, and currentPosition then points
        // at the lowest free slot.
        materials.remove(currentPosition);
        materials.add(currentPosition, temp);
        add(currentPosition);
        currentPosition = getCurrentPostion();
        adapter.notifyDataSetChanged();
    }

    private void add(int p) {
        // Marks slot p filled at its first matching entry; if p is absent, because it is already
        // filled or out of range, nothing changes.
        for (int i = 0; i < hasMaterial.length; i++) {
            if (p == hasMaterial[i]) {
                hasMaterial[i] = -1;
                break;
            }
        }
    }

    private void delete(int p) {
        //把删除的位置放回空位并重新排序
        for (int i = 0; i < hasMaterial.length; i++) {
            // Puts p into the first -1 entry, then sorting moves the remaining -1 entries to the
            // front, so [-1,-1,2,...] after delete(0) becomes [-1,0,2,...]. With no -1 entry, p is
            // dropped and the table is only sorted.
            if (-1 == hasMaterial[i]) {
                hasMaterial[i] = p;
                break;
            }
        }
        Arrays.sort(hasMaterial);
    }


    private int getCurrentPostion() {
        // Free positions stay ascending among themselves, so the first non -1 entry is the lowest
        // free slot; when every entry is -1 it returns 13, past MAX_LENGTH.
        for (int i = 0; i < hasMaterial.length; i++) {
            if (-1 != hasMaterial[i]) {
                return hasMaterial[i];
            }
        }
        return hasMaterial.length + 1;
    }

    /**
     * 上传照片
     */
    public void submitMaterials() {
        List<ItemMaterial> itemMaterials = new ArrayList<>();
        // Only items carrying a local path, which showMaterialImage sets, are uploaded.
        for (ItemMaterial material : materials) {
            if (!TextUtils.isEmpty(material.getLocalPath())) {
                material.setFileName(material.getFileName());
                itemMaterials.add(material);
            }
        }
        // With nothing to upload, success is reported at once with the same arguments mHandler
        // uses for a non-null response, and the queued deleteId entries are not sent.
        if (itemMaterials.size() <= 0) {
            Log.d("dev-upload", "没有材料图片，无法上传！");
            listener.onSubmitStatus(304, true, false);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", mActivity.idNo);
        params.put("id", mActivity.baseInfo.getId());
        params.put("deleteFileIds", CommonUtils.listToString(deleteId));
        Log.d("dev-upload", "材料图片开始上传......params = " + params);
        // This local listener shadows the fragment's listener field for the rest of the method. It
        // posts the response to mHandler, so the field listener is called on the handler's thread.
        HttpListener listener = new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse result) {
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                msg.what = 304;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                mActivity.onNotLogin(response);
            }
        };
        HttpUploadImagesThread<ItemMaterial> thread = new HttpUploadImagesThread<ItemMaterial>(Config.UPLOAD_MATERIAL_URL, listener, itemMaterials, params, BaseResponse.class);
        // The upload runs on the application's request queue, and this method returns before it
        // finishes.
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Built without an explicit Looper, so it dispatches on the thread that constructed the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 304) {
                BaseResponse type = (BaseResponse) msg.obj;
                // A null response is reported as (304, false, true), and any response object as
                // (304, true, false), whatever it contains.
                if (type == null) {
                    listener.onSubmitStatus(304, false, true);
                } else {
                    listener.onSubmitStatus(304, true, false);
                }

            }
        }
    };
}
