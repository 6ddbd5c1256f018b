/*
 * Shows a full-screen, swipeable preview of images and lets the user confirm or drop them. With no
 * "takePhoto" extra, it pages through ShowAllPhotoActivity's shared selection list, one PhotoView
 * per entry, and a delete edits that list directly. With the extra, it shows just that one photo
 * and hides delete. The adapter loads each page's file through the shared ImageLoader. The page
 * listener keeps the current index in location, which the delete handler reads together with the
 * counters set in onCreate.
 */
package com.elvavel.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_serialport_api.photoview.HackyViewPager;
import android_serialport_api.photoview.PhotoView;

import com.elvavel.gxsh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GalleryActivity extends Activity{

    RelativeLayout photo_relativeLayout;
    private LinearLayout back_bt;
    private TextView send_bt;
    private ImageView del_bt;
    private HackyViewPager pager;
    private MyPageAdapter adapter;
    private int location = 0;

    /**
     * Built lazily by initListViews; it holds one reusable PhotoView per page, in the same order
     * as the images.
     */
    private ArrayList<View> listViews = null;

    private String finishStr;
    /**
     * Together with imageMaxCount this feeds the send button label, e.g. 2 selected out of a
     * maximum of 9 shows the finish text followed by "(2/9)".
     */
    private int imageCount = 0;
    private int imageMaxCount = 0;
    private String takePhotoUrl;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.plugin_camera_gallery);
        back_bt = (LinearLayout)findViewById(R.id.gallery_back);
        send_bt = (TextView)findViewById(R.id.send_button);
        del_bt = (ImageView)findViewById(R.id.gallery_del);
        back_bt.setOnClickListener(new BackListener());
        send_bt.setOnClickListener(new GallerySendListener());
        del_bt.setOnClickListener(new DelListener());
        finishStr = getString(R.string.finish);

        pager = (HackyViewPager) findViewById(R.id.gallery01);
        pager.setOnPageChangeListener(pageChangeListener);

        takePhotoUrl = getIntent().getStringExtra("takePhoto");

        // Selection mode gets one page per selected image and uses the picker's limit as the
        // maximum; photo mode gets a single page counted as 1 of 1.
        if(TextUtils.isEmpty(takePhotoUrl)){
	        for(int i = 0; i < ShowAllPhotoActivity.tempSelectBitmap.size(); i++){
	            initListViews();
	        }
	        imageCount = ShowAllPhotoActivity.tempSelectBitmap.size();
	        imageMaxCount = ShowAllPhotoActivity.maxCount;
	        del_bt.setVisibility(View.VISIBLE);
        }else{
        	initListViews();
        	imageCount = 1;
	        imageMaxCount = 1;
	        del_bt.setVisibility(View.GONE);
        }

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(com.baidu.ocr.ui.R.dimen.dp_5));
        pager.setCurrentItem(0);

        isShowOkBt();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The window is laid out under the status bar, so the head bar gets a top margin equal to
        // the status bar height when the system defines one, and 0 otherwise.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = 0;
        if (resourceId > 0) {
            top = getResources().getDimensionPixelSize(resourceId);
        }
        // 50dp converted to pixels, e.g. 150px at a density of 3.0.
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(0, top, 0, 0);
        View view = findViewById(R.id.headview);
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The image is not set here; the adapter loads it when the page is instantiated.
     */
    private void initListViews() {
        if(listViews == null){
        	listViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(img);
    }

    /**
     * 显示所选图片的适配器
     */
    class MyPageAdapter extends PagerAdapter{

	    /**
	     * Images are downsampled by integer factors, decoded as RGB_565 (2 bytes per pixel instead
	     * of 4), rotated per EXIF, not cached on disc, and the view is cleared before each load.
	     */
	    DisplayImageOptions mOptions;

        private ArrayList<View> listViews;

        /**
         * Cached at construction and in setListViews, so getCount changes only when setListViews
         * is called.
         */
        private int size;
        public MyPageAdapter(ArrayList<View> listViews) {
        	mOptions= new DisplayImageOptions.Builder()
    		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
    					.resetViewBeforeLoading(true)
    		            .cacheOnDisc(false)
    		            .bitmapConfig(Bitmap.Config.RGB_565)
    		            .considerExifParams(true)
    		            .build();
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {
            return size;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which the delete
         * handler relies on after shrinking the list.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {
        ((HackyViewPager)arg0).removeView(listViews.get(arg1 % size));
        }

        public void finishUpdate(View arg0) {
        }

        public Object instantiateItem(View arg0, int arg1) {
	        ImageView currentImg = (ImageView)listViews.get(arg1 % size);
	        try {
	            ((HackyViewPager)arg0).addView(currentImg, 0);
	        } catch (Exception e) {
	        }
            String urlStr;
            if(TextUtils.isEmpty(takePhotoUrl)){
            	urlStr = ShowAllPhotoActivity.tempSelectBitmap.get(arg1 % size).getImagePath();
            }else {
            	urlStr = takePhotoUrl;
            }
            currentImg.setTag(urlStr);
	        ImageLoader.getInstance().displayImage("file://" + urlStr, currentImg, mOptions);
	        return listViews.get(arg1 % size);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int arg0) {
            location = arg0;
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 确定按钮监听
     */
    private class GallerySendListener implements View.OnClickListener {

        public GallerySendListener() {

        }

        /**
         * If the picker is still open, photo mode first replaces the selection with just this
         * photo. The picker is then finished with RESULT_OK and its static reference is cleared.
         * This screen closes either way.
         */
        public void onClick(View v) {
        	if(ShowAllPhotoActivity.activity != null){
        		if(!TextUtils.isEmpty(takePhotoUrl)){
        			ShowAllPhotoActivity.tempSelectBitmap.clear();
        			ImageItem imgItem = new ImageItem();
        			imgItem.setImagePath(takePhotoUrl);
        			ShowAllPhotoActivity.tempSelectBitmap.add(imgItem);
        		}
            	ShowAllPhotoActivity.activity.setResult(Activity.RESULT_OK);
        		ShowAllPhotoActivity.activity.finish();
        		ShowAllPhotoActivity.activity = null;
            }
        	GalleryActivity.this.finish();
        }
    }

    private class DelListener implements View.OnClickListener {

        public DelListener() {

        }

        /**
         * The count drops before either branch so the label shows the new total. Deleting the only
         * page clears the selection and closes the screen. Otherwise the current entry is removed
         * from both lists at the same index and the pager rebuilds from the shorter list. For
         * example, deleting page 1 of 3 leaves the old pages 0 and 2 as pages 0 and 1.
         */
        public void onClick(View v) {
        	imageCount --;
			if(listViews.size() == 1){
				ShowAllPhotoActivity.tempSelectBitmap.clear();
                send_bt.setText(finishStr + "(" + imageCount + "/" + imageMaxCount + ")");
				GalleryActivity.this.finish();
			}else{
			    ShowAllPhotoActivity.tempSelectBitmap.remove(location);
			    pager.removeAllViews();
			    listViews.remove(location);
			    adapter.setListViews(listViews);
                send_bt.setText(finishStr + "(" + imageCount + "/" + imageMaxCount + ")");
			    adapter.notifyDataSetChanged();
			}
            Intent intent = new Intent("data.broadcast.action");//刷新图片
            sendBroadcast(intent);
        }
    }

    /**
     * 返回按钮监听
     */
    private class BackListener implements View.OnClickListener {

        public BackListener() {

        }

        public void onClick(View v) {
        	GalleryActivity.this.finish();
        }
    }

    /**
     * With zero images, the button becomes unclickable and grey, and its label is left unchanged.
     */
    public void isShowOkBt() {
        if (imageCount > 0) {
        	send_bt.setText(finishStr + "(" + imageCount + "/" + imageMaxCount + ")");
            send_bt.setClickable(true);
            send_bt.setTextColor(0xffffffff);
        } else {
        	send_bt.setClickable(false);
        	send_bt.setTextColor(0xff6a6c6e);
        }
    }

    /**
     * Back finishes the screen; true is returned for every key, so key events skip default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
    
    /**
     * The screen closes instead of rebuilding when state is restored; super is not called, so no
     * view state is restored.
     */
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) { 
    	finish();
	}
}
