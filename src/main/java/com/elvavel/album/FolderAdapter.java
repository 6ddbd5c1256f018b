/*
 * Binds album folder buckets to a list. Each row shows the folder name, its image count followed
 * by 张, a thumbnail of the folder's first real image loaded asynchronously through Universal Image
 * Loader, and a tick on the selected folder. The caller chooses the ticked folder with
 * setSelectedFile and must refresh the list itself for the tick to move.
 */
package com.elvavel.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.gxsh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 相册目录列表：目录的第一张图、名称、图片数，当前目录打勾
 */
public class FolderAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageBucket> contentList;
    /**
     * Position of the ticked folder. It starts at the first folder.
     */
    private int selectedFile = 0;
    private DisplayImageOptions mOptions;

    public FolderAdapter(Context context, List<ImageBucket> contentList) {
        this.mContext = context;
        this.contentList = contentList;
        // Thumbnails are subsampled by an integer factor, rotated according to EXIF orientation
        // and cached in memory. They are decoded as RGB_565, which takes 2 bytes per pixel instead
        // of 4 for ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    /**
     * Only stores the position and does not notify the adapter, so the list redraws only when the
     * caller triggers it.
     */
    public void setSelectedFile(int selectedFile) {
        this.selectedFile = selectedFile;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the row's views once, then keeps them in the tag so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.file_image);
            holder.name = (TextView) convertView.findViewById(R.id.file_name);
            holder.count = (TextView) convertView.findViewById(R.id.file_count);
            holder.choose = (ImageView) convertView.findViewById(R.id.choose_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = contentList.get(position);
        holder.name.setText(bucket.bucketName);
        // For example, a bucket with count 12 shows "12张".
        holder.count.setText(bucket.count + "张");
        // 第一张可能是"拍照"入口，取第一张真实图片
        String path = null;
        if (bucket.imageList != null) {
            for (ImageItem item : bucket.imageList) {
                if (!item.isTakePhoto() && item.getImagePath() != null) {
                    path = item.getImagePath();
                    break;
                }
            }
        }
        // Recycled rows still hold the previous folder's picture. A folder with no usable image
        // therefore clears the view instead of showing a stale thumbnail.
        if (path != null) {
            ImageLoader.getInstance().displayImage("file://" + path, holder.image, mOptions);
        } else {
            holder.image.setImageDrawable(null);
        }
        // Exactly one row, the one at selectedFile, shows the tick. If that position is out of
        // range, no row shows it.
        holder.choose.setVisibility(position == selectedFile ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView count;
        ImageView choose;
    }
}
