/*
 * Shows one record's photos in a grid and lets the user upload newly picked images or delete
 * existing ones. The first cell is an add tile that opens a picker. onCreate derives a cell width
 * from the screen, reads the passed file list and record id, and initView builds one inflated View
 * per photo into imageList, which the adapter hands out by position. Upload and delete requests
 * report back through listeners that post to mHandler, which edits imageList and refreshes the
 * adapter. Each photo cell carries a tag map holding its server file id, which the delete flow
 * reads and matches.
 */
package com.elvavel.safePad.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvavel.album.PreviewImageActivity;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileBean;
import com.elvavel.safePad.bean.FileListResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.StoragePathsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseRequestActivity {

    /**
     * Server photos passed in the "files" extra, read only by initView to seed the grid; may be
     * null when the extra is absent.
     */
    private ArrayList<FileBean> files ;
    /**
     * Record id from the "id" extra, sent as safeActivityId with every upload.
     */
    private String id;
    /**
     * Id of the most recently confirmed delete; the handler matches cells against whatever value
     * this holds when the delete response arrives.
     */
    private String fileId;
    /**
     * Grid cell width in pixels; onCreate must set it before initView, because every cell size is
     * derived from it.
     */
    private int imageWidth = 0;

    public static final int DELETE_IMAGE_REQUEST = 103;

    // 选择图片
    private static final int PICK_IMAGE_CODE = 0;
    // 预览图片
    private static final int PREVIEW_IMAGE_CODE = 1;

    //显示图片优化
    private DisplayImageOptions mOptions;
    //图片展示gridView
    private GridView reportGridView;

    /**
     * Grid cells in display order: index 0 is the add tile and index n is the nth photo. Being
     * static, it is shared by all instances, and each initView replaces it.
     */
    public static List<View> imageList;

    private static final int UPLOAD_IMAGE_REQUEST = 101;
    private static final int UPLOAD_INFO_REQUEST = 102;
    /**
     * 临时文件夹
     */
    private File tempFile;

    /**
     * Delete handler for each photo's delete button. It acts only on ACTION_UP and asks for
     * confirmation first. On confirm it reads "fid" from the tag of the button's parent, sends the
     * delete with that id in the query string, and posts the response to mHandler as
     * DELETE_IMAGE_REQUEST.
     */
    private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                createPromptDialog(PhotoActivity.this, null, "确定删除?", null, null, new ConfirmClickListener() {

                    @Override
                    public void confirmClickImp() {
                        createLoadingDialog(PhotoActivity.this);
                        showDialog("删除中");
                        // The tag map sits on the inflated image_layout root, so this lookup
                        // depends on the delete button being a direct child of that root.
                        Map map = (Map) ((View)v.getParent()).getTag();
                        fileId = (String) map.get("fid");
                        // Stays empty because the file id travels in the URL query.
                        Map<String, Object> paramMap = new HashMap<String, Object>();
                        new HttpThread(Config.DELETE_FILE_URL + "?fileId=" +fileId, new HttpListener() {

                            @Override
                            public void onRequestFinish(BaseResponse response) {
                                // Routing the response through mHandler lets handleMessage change
                                // imageList and the adapter on the main thread.
                                Message msg = mHandler.obtainMessage();
                                msg.obj = response;
                                msg.what = DELETE_IMAGE_REQUEST;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onNotLogin(BaseResponse response) {
                                PhotoActivity.this.onNotLogin(response);
                            }
                        }, paramMap, BaseResponse.class).start();
                    }
                });
            }
            // Returning false leaves the touch unconsumed, so normal view handling still runs.
            return false;
        }

    };

    /**
     * Add tile, always stored at imageList index 0.
     */
    private View addImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        //计算图片显示大小
        Resources r = this.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Worked example: 20dp at density 2.0 gives a 40px margin; on a 1080px screen maxWidth is
        // 1080 - 120 = 960, so imageWidth is 960 / 4 = 240.
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));
        int maxWidth = dm.widthPixels - (margin * 3);
        imageWidth = maxWidth / 4;
		
		Intent intent = getIntent(); 
		files = (ArrayList<FileBean>) getIntent().getSerializableExtra("files");
		id = intent.getStringExtra("id");
        // initView reads imageWidth and files, so both must be set before this call.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending upload or delete results so they cannot touch views or dialogs after the
        // activity is gone.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(mClickListener);

        // Built once and reused for every cell: integer subsampling, RGB_565 (two bytes per
        // pixel), memory and disk caching, and EXIF orientation respected.
        if(mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
        }
        imageList = new ArrayList<View>();
        mAdapter = new MyBaseAdapter();
        reportGridView = (GridView) findViewById(R.id.edit_show_grid_view);
        reportGridView.setAdapter(mAdapter);
        reportGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the picker with a count of 6. Any other position opens the
                // preview at position - 1, which turns the grid index into a photo index; for
                // example, cell 3 becomes location 2.
                if(position == 0) {
                    Intent intent = new Intent(PhotoActivity.this, ShowAllPhotoActivity.class);
                    intent.putExtra("count", 6);
                    startActivityForResult(intent, PICK_IMAGE_CODE);
                } else {
                    Intent intent = new Intent(PhotoActivity.this, PreviewImageActivity.class);
                    intent.putExtra("location", position - 1);
                    intent.putExtra("isShow", true);
                    startActivityForResult(intent, PREVIEW_IMAGE_CODE);
                }
            }
        });
        // Cells are 70% as tall as they are wide; a 240px width gives 168px.
        int height = (int) (imageWidth * 0.7);

        // The list was just created, so this always runs and the add tile lands at index 0, ahead
        // of the photos.
        if(imageList.size() == 0) {
            addImageView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.image_add, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    imageWidth, height);
            addImageView.setLayoutParams(params);
            ImageView uploadBtn = (ImageView) addImageView.findViewById(R.id.upload_btn);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imageWidth,height);
            uploadBtn.setLayoutParams(p);
            imageList.add(addImageView);
        }


        if(files != null&& files.size() > 0) {


            for(int i=0;i<files.size();i++){

                View imageLayout = LayoutInflater.from(this).inflate(R.layout.image_layout, null);
                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
                View deleteImageLayout = imageLayout.findViewById(com.elvavel.gxsh.R.id.image_delete_btn);
                deleteImageLayout.setOnTouchListener(mOnClickListener);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageWidth, height);
                imageLayout.setLayoutParams(params);
                // The image URL is Config.BASE followed by the file's stored path.
                ImageLoader.getInstance().displayImage(Config.BASE + files.get(i).getFilePath(), imageView, mOptions);

                // "localUri" keeps the server path; "fid" is the key that the delete flow matches
                // on.
                Map<String, String> map = new HashMap<String, String>();
                map.put("localUri", files.get(i).getFilePath());
                map.put("fid",files.get(i).getId());

                imageLayout.setTag(map);
                imageList.add(imageLayout);

            }


        }

    }

    private MyBaseAdapter mAdapter;

    /**
     * Returns the prebuilt views from imageList and ignores convertView, so each cell keeps its
     * own listener and tag map. getItem and getItemId return fixed placeholder values.
     */
    private class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return imageList.get(position);
        }

    }

    @Override
    public void onBackPressed() {
        // Both exits, the back key and the back button, return result code 201.
        setResult(201);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except RESULT_CANCELED is handled.
        if(resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case PICK_IMAGE_CODE:
                    createLoadingDialog(this);
                    showDialog("上传中");
                    // Turns each image selected in ShowAllPhotoActivity.tempSelectBitmap into an
                    // upload file through getFile, skipping any that return null. The loop index
                    // becomes the temp file name, so the first image can become "0.jpg".
                    HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
                        @Override
                        public List<File> doBeforeUpload() {
                            List<File> files = new ArrayList<File>();
                            for(int i=0;i<ShowAllPhotoActivity.tempSelectBitmap.size();i++){

                                File mFile = getFile(ShowAllPhotoActivity.tempSelectBitmap.get(i).getImagePath(), "" + i);
                                if (mFile != null) {
                                    files.add(mFile);
                                }
                            }

                            return files;
                        }
                    };


                    // Form fields sent with the files: a fixed folder name, the organisation id
                    // from MyApplication, and this record's id.
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("folderName", "safeActivity");
                    m.put("orgId", MyApplication.getInstance().getOrgId());
                    m.put("safeActivityId", id);
                    HttpUploadThread thread = new HttpUploadThread(Config.SIGN_IN_UPLOAD_FILES_URL, new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            // Deletes the scaled copies that getFile wrote into tempFile, whatever
                            // the response was, then hands the response to mHandler.
                            if(tempFile != null && tempFile.exists()) {
                                File[] fs = tempFile.listFiles();
                                for(int i=0; i<fs.length;i++){
                                    if(fs[i].isFile()){
                                        fs[i].delete();
                                    }
                                }
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.obj = response;
                            msg.what = UPLOAD_IMAGE_REQUEST;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onNotLogin(BaseResponse response) {
                            PhotoActivity.this.onNotLogin(response);
                        }
                    }, m, FileListResponse.class, prepareUpload);
                    // Runs the upload on the application's request queue.
                    MyApplication.getInstance().getRequestQueue().execute(thread);

                    break;
                // Returning from preview only refreshes the grid.
                case PREVIEW_IMAGE_CODE:
                    if (mAdapter !=null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the thread that created the activity. It always dismisses the loading dialog first,
     * and a null response produces only the generic error toast.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            Object object = msg.obj;
            if(object == null) {
                Toast.makeText(PhotoActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                return;
            }
            switch(msg.what) {
                case UPLOAD_IMAGE_REQUEST:
                    FileListResponse response = (FileListResponse) msg.obj;
                    // Cleared before the response code is checked, so the next pick starts with an
                    // empty selection even after a failed upload.
                    ShowAllPhotoActivity.tempSelectBitmap.clear();
                    if(response.getCode().equals("200")) {
                        // Appends one cell per returned file, built the same way as in initView,
                        // so new photos appear after the existing ones.
                        for(int i=0;i<response.getData().length;i++){

                            View imageLayout = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.image_layout, null);
                            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
                            /*
                             * 点击删除操作
                             */
                            View deleteImageLayout = imageLayout.findViewById(com.elvavel.gxsh.R.id.image_delete_btn);
                            deleteImageLayout.setOnTouchListener(mOnClickListener);
                            int height = (int) (imageWidth * 0.7);
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageWidth,height);
                            imageLayout.setLayoutParams(params);
                            ImageLoader.getInstance().displayImage(Config.BASE + response.getData()[i].getFilePath(), imageView, mOptions);

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("localUri", response.getData()[i].getFilePath());
                            map.put("fid",response.getData()[i].getId());
                            imageLayout.setTag(map);
                            imageList.add(imageLayout);

                        }
                        if(mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(PhotoActivity.this , response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case DELETE_IMAGE_REQUEST:
                    dismissDialog();
                    BaseResponse r = (BaseResponse) msg.obj;
                    if(r.getCode().equals("200")) {

                        // The add tile has no tag and is skipped. Iteration stops right after the
                        // first match is removed, so at most one cell goes and the loop never
                        // continues over the changed list.
                        for (View view : imageList) {

                            Map map = (Map) view.getTag();
                            if (map != null &&fileId.equals((String)map.get("fid"))) {
                                imageList.remove(view);
                                break;
                            }
                        }

                        if(mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // Shows the server message on both success and failure.
                    Toast.makeText(PhotoActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };



    /**
     * Returns a file ready for upload. It creates the temp directory under internal storage if
     * needed. If BitmapUtil.isNeedScale reports scaling for the 600 and 800 bounds, it writes a
     * decoded thumbnail as imageName.jpg at JPEG quality 100; otherwise it returns the original
     * file. On any exception it returns null, clears the whole selection, shows a toast on the UI
     * thread, and deletes the temp files.
     */
    private File getFile(String imagePath, String imageName) {
        StoragePathsManager storageManager = new StoragePathsManager(this);
        String path = storageManager.getInternalStoragePath() + "/pingan/uplaod/temp/";
        // Side effect: the upload listener later reads tempFile to clean up the scaled copies.
        tempFile = new File(path);

        if(!tempFile.exists()) {
            tempFile.mkdirs();
        }
        Log.i("lzx", "imagePath:" + imagePath);

        File file = null;
        try {
            file = new File(imagePath);

            if(BitmapUtil.isNeedScale(file, 600, 800)) {
                Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(imagePath, 600, 800);
                file = new File(path + imageName + ".jpg");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                // Recycled after compressing to free pixel memory before the next image is
                // decoded.
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PhotoActivity.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lzx", "上传失败,图片不存在");
            File[] fs = tempFile.listFiles();
            if(fs != null) {
                for(int i=0; i<fs.length;i++){
                    if(fs[i].isFile()){
                        fs[i].delete();
                    }
                }
            }

        }
        return file;
    }

    /**
     * The title back button behaves like onBackPressed and returns result code 201.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.back) {
                setResult(201);
                finish();
            }
        }
    };

}
