/*
 * Extends BaseImageRequest with the fields of one fingerprint entry. The one-argument constructor
 * sets only itemName, and the no-argument one sets nothing, so every other field starts null and
 * is filled through setters.
 */
package com.elvavel.safePad.bean;

import android.graphics.Bitmap;

/**
 * 指纹项：已登记的（fingerImagePath、id 来自服务器）或新采集的（bitmap、imageBytes）
 */
public class ItemFingerprint extends BaseImageRequest {

    private String id;
    private String itemName;
    private String fingerImagePath;
    private byte[] imageBytes;
    /**
     * bitmap and imageBytes are separate fields; setting one does not fill or update the other, so
     * code that needs both must set both.
     */
    private Bitmap bitmap;

    public ItemFingerprint() {
    }

    public ItemFingerprint(String itemName) {
        this.itemName = itemName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getFingerImagePath() {
        return fingerImagePath;
    }

    public void setFingerImagePath(String fingerImagePath) {
        this.fingerImagePath = fingerImagePath;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
