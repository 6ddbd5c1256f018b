/*
 * Shows a full-screen, swipeable preview of the images in PhotoActivity.imageList, skipping its
 * first entry, and lets the user delete them. The pages are reusable PhotoViews built in onCreate.
 * The adapter maps page i to list entry i+1 and loads the "localUri" stored in that entry's tag
 * map. A radio-button indicator follows the current page, and tapping a photo toggles the head bar
 * and the indicator. A delete happens only after a confirm dialog; it removes the entry from the
 * shared list and rebuilds the pager.
 */
package com.elvavel.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import android_serialport_api.photoview.HackyViewPager;
import android_serialport_api.photoview.PhotoView;
import android_serialport_api.photoview.PhotoViewAttacher;

import com.elvavel.gxsh.R;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.PhotoActivity;
import com.elvavel.safePad.ui.custom.IndicatorView;
import com.elvavel.safePad.util.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewImageActivity extends BaseRequestActivity{

    RelativeLayout photo_relativeLayout;
    private LinearLayout back_bt;
    private HackyViewPager pager;
    private ImageView del_bt;
    private MyPageAdapter adapter;
    private int location = 0;

    private ArrayList<View> listViews = null;

    private int imageCount = 0;
    private IndicatorView indicator;

    private View headview;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.preview_image);
        back_bt = (LinearLayout)findViewById(R.id.gallery_back);
        del_bt = (ImageView)findViewById(R.id.gallery_del);
        back_bt.setOnClickListener(new BackListener());
        del_bt.setOnClickListener(new DelListener());

        pager = (HackyViewPager) findViewById(R.id.gallery01);
        pager.setOnPageChangeListener(pageChangeListener);

        // The first list entry is not an image, so there is one page fewer than entries, e.g. 4
        // entries give pages 0 to 2.
        imageCount = PhotoActivity.imageList.size() - 1;
        for(int i = 0; i < imageCount; i++){
            initListViews();
        }
        // The starting page comes from the intent and defaults to 0.
        location = getIntent().getIntExtra("location", 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicator = new IndicatorView(this);
        indicator.initIndicator(imageCount);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(com.baidu.ocr.ui.R.dimen.dp_20));
        indicator.setLayoutParams(layoutParams);
        // The null check covers a start index with no matching indicator button, e.g. a location
        // of 5 with only 3 pages.
        if (indicator.getChildAt(location) != null) {
            RadioButton button = (RadioButton) indicator.getChildAt(location);
            button.setChecked(true);
        }
        ((ViewGroup) pager.getParent()).addView(indicator);

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(com.baidu.ocr.ui.R.dimen.dp_5));
        pager.setCurrentItem(location);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The window draws under the status bar, so the head bar is pushed down by the status bar
        // height when the system defines one, and by 0 otherwise.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = 0;
        if (resourceId > 0) {
            top = getResources().getDimensionPixelSize(resourceId);
        }

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, top, 0, 0);
        headview = findViewById(R.id.headview);
        headview.setLayoutParams(layoutParams1);
        headview.setVisibility(View.VISIBLE);

        // The result is set at creation, so the caller receives RESULT_OK whenever this screen
        // finishes, including via back.
        setResult(Activity.RESULT_OK);
    }

    /**
     * Each page is a black, full-size PhotoView. Tapping the photo toggles the head bar and the
     * indicator together, using the head bar's visibility as the current state.
     */
    private void initListViews() {
        if(listViews == null){
            listViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(headview.getVisibility() == View.VISIBLE){
                    headview.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                } else {
                    headview.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        });
        listViews.add(img);
    }

    class MyPageAdapter extends PagerAdapter{

        /**
         * Images are downsampled by integer factors, decoded as RGB_565, rotated per EXIF, not
         * cached on disc, and the view is reset before each load.
         */
        DisplayImageOptions mOptions;

        private ArrayList<View> listViews;

        /**
         * Cached from the list at construction and in setListViews, so the page count changes only
         * through those calls.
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
         * POSITION_NONE makes notifyDataSetChanged re-create every page, which the delete path
         * relies on after shrinking the list.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((HackyViewPager)arg0).removeView(listViews.get(arg1 % size));
        }

        public void finishUpdate(View arg0) {
        }

        /**
         * addView throws if the view still has a parent; that exception is dropped so the image
         * load still runs.
         */
        public Object instantiateItem(View arg0, int arg1) {
            ImageView currentImg = (ImageView)listViews.get(arg1 % size);
            try {
                ((HackyViewPager)arg0).addView(currentImg, 0);
            } catch (Exception e) {
            }

            // Page i reads entry i+1 because of the leading entry, e.g. page 0 uses imageList[1].
            // That entry's tag is a map whose "localUri" is appended to Config.BASE to form the
            // load URI.
            HashMap cur = (HashMap) PhotoActivity.imageList.get(arg1 % size + 1).getTag();
            String uri = (String) cur.get("localUri");
            ImageLoader.getInstance().displayImage(Config.BASE + uri, currentImg, mOptions);
            return listViews.get(arg1 % size);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Records the page for the delete handler and checks its indicator button so the dots
        // follow swipes.
        public void onPageSelected(int arg0) {
            location = arg0;
            RadioButton button = (RadioButton) indicator.getChildAt(location);
            button.setChecked(true);
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 返回按钮监听
     */
    private class BackListener implements View.OnClickListener {

        public BackListener() {

        }

        public void onClick(View v) {
            PreviewImageActivity.this.finish();
        }
    }

    private class DelListener implements View.OnClickListener {

        public DelListener() {

        }

        /**
         * Nothing is removed until the user confirms in the prompt dialog.
         */
        public void onClick(View v) {
            createPromptDialog(PreviewImageActivity.this, null, getResources().getString(R.string.delete_title),
                    null, null, new BaseRequestActivity.ConfirmClickListener() {
                    @Override
                    public void confirmClickImp() {
                        // The same image leaves both lists, e.g. page 1 is imageList[2] and
                        // listViews[1]. The pager's children are cleared so the remaining views
                        // can be re-added. If no pages remain, the screen closes; otherwise the
                        // indicator is rebuilt for the new count and the adapter re-creates the
                        // pages.
                        PhotoActivity.imageList.remove(location + 1);//第一个是加号
                        pager.removeAllViews();
                        listViews.remove(location);
                        if (listViews.size() == 0){
                            PreviewImageActivity.this.finish();
                        }else{
                            imageCount--;
                            indicator.initIndicator(imageCount);
                            adapter.setListViews(listViews);
                            adapter.notifyDataSetChanged();
                        }
                    }
            });
        }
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
