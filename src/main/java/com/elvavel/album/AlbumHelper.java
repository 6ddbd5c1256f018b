/*
 * Reads every image row from the device media store and groups the images into buckets by folder
 * display name, newest first. A process-wide instance comes from getHelper. It must be given a
 * Context through init before the first query. The grouped list is cached until a caller asks for
 * a refresh.
 */
package com.elvavel.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取手机里的图片，按所在目录分组
 */
public class AlbumHelper {
    /**
     * Created lazily inside the synchronized getHelper, so concurrent first calls still share one
     * instance.
     */
    private static AlbumHelper instance;
    private Context context;
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * @param refresh true：重新读取媒体库
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Returns the cached list unless a refresh is requested. The first call always queries,
        // because the cache starts out null.
        if (bucketList != null && !refresh) {
            return bucketList;
        }
        // LinkedHashMap keeps buckets in the order their first image is met. With the descending
        // modified-date sort, the folder holding the most recently modified image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String name = cursor.getString(1);
                    // Rows without a file path are skipped, so they never create a bucket or add
                    // to a count.
                    if (path == null) {
                        continue;
                    }
                    // Images with the same folder display name share one bucket. A null name is
                    // also a valid map key, so nameless images gather in a single bucket.
                    ImageBucket bucket = buckets.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(name, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    bucket.imageList.add(item);
                    // The count grows with each add, so it equals the size of imageList.
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // Replaces the cache with a fresh list. If the query returned no cursor, the result is an
        // empty list.
        bucketList = new ArrayList<>(buckets.values());
        return bucketList;
    }
}
