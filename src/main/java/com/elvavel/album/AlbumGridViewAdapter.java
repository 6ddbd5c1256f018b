/*
 * Feeds a photo-picking grid in which each cell is either a thumbnail loaded from a local file
 * path or a camera tile. Cell size is computed once in the constructor from the hosting Activity's
 * display: a quarter of the screen width, with a height of 0.8 times that width. A picture cell
 * shows a selection overlay when its path appears in the shared static list
 * ShowAllPhotoActivity.tempSelectBitmap. Clicking the camera tile builds a timestamped file path,
 * stores it on the hosting ShowAllPhotoActivity and starts the system camera for a result.
 * setDataList must be called before the grid asks for its count.
 */
package com.elvavel.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvavel.gxsh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class AlbumGridViewAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	private ArrayList<ImageItem> dataList;
	private Context mContext;

	private DisplayMetrics dm;
	private int imageViewWidth;
	private DisplayImageOptions mOptions;

    public AlbumGridViewAdapter(Context c) {
    	mContext = c;

    	// 显示图片的配置
		if (mOptions == null) {
			mOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
					.cacheOnDisc(false)
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成
		}

		// The context must be an Activity or the cast fails; for example, a 1080 px wide screen
		// gives 270 px columns.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		imageViewWidth = dm.widthPixels / 4 ;

    }

    /**
     * Swaps the list by reference and does not notify the grid, so callers must call
     * notifyDataSetChanged to refresh it.
     */
    public void setDataList(ArrayList<ImageItem> dataList) {
    	this.dataList = dataList;
    }

	@Override
	public int getCount() {
		// dataList stays null until setDataList is called, so calling this earlier throws.
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // Recycled cells carry their holder in the view tag, so view lookups and sizing happen
        // only when a cell is first inflated.
        if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
				// A 270 px width gives a height of 216 px; one params object is shared by the
				// image, the selection overlay and the camera tile.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageViewWidth, (int) ((double) imageViewWidth * 0.8));

				viewHolder.imageView.setLayoutParams(params);
                viewHolder.imageViewSelected = (RelativeLayout) convertView.findViewById(R.id.image_view_selected);
				viewHolder.imageViewSelected.setLayoutParams(params);

				viewHolder.takePhoto = (View) convertView.findViewById(R.id.take_photo);
				viewHolder.imageLayout = (View) convertView.findViewById(R.id.image_layout);

				viewHolder.takePhoto.setLayoutParams(params);

				convertView.setTag(viewHolder);
        } else {
                viewHolder = (ViewHolder) convertView.getTag();
        }

		ImageItem bean = dataList.get(position);

		// Both branches set the visibility of both takePhoto and imageLayout, because a recycled
		// cell may last have shown the other kind.
		if (!bean.isTakePhoto()) {
			viewHolder.takePhoto.setVisibility(View.GONE);
			viewHolder.imageLayout.setVisibility(View.VISIBLE);

			viewHolder.imageView.setTag(bean.imagePath);
			ImageLoader.getInstance().displayImage("file://" + bean.imagePath, viewHolder.imageView, mOptions);

			// Selection is decided by a linear scan that compares file paths, so an item counts as
			// selected even when the list holds a different ImageItem object with the same path.
			boolean isSelected = false;
			for (ImageItem selectImage: ShowAllPhotoActivity.tempSelectBitmap) {
				if (selectImage.getImagePath().equals(dataList.get(position).getImagePath())) {
					isSelected = true;
					break;
				}
			}

			if (isSelected) {
				viewHolder.imageViewSelected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageViewSelected.setVisibility(View.GONE);
			}

		} else {//如果是拍照
			viewHolder.takePhoto.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.GONE);

			// A new listener is attached on each bind and replaces the one on the recycled tile.
			viewHolder.takePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//照片命名 防止重复
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/Android/data/file/image/";
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// A millisecond timestamp names each shot so that successive photos do not
					// overwrite each other; the path is then stored on the hosting
					// ShowAllPhotoActivity, which the context must be, before the camera starts.
					String takePhotoUrl = path + System.currentTimeMillis() + ".jpg";
					((ShowAllPhotoActivity)mContext).takePhotoUrl = takePhotoUrl;
					// 跳转到系统照相机
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoUrl)));
					// The camera writes the full image to the EXTRA_OUTPUT file, and request code
					// 0 is passed back to the host's result callback.
					cameraIntent.putExtra("return-data", false);
					((Activity)mContext).startActivityForResult(cameraIntent, 0);
				}
			});
		}

		
        return convertView;
	}

	/**
	 * Holds a cell's child views so a recycled cell can skip the findViewById calls.
	 */
	private class ViewHolder {
        public ImageView imageView;
        public RelativeLayout imageViewSelected;
		public View takePhoto;

		public View imageLayout;
	}

}
