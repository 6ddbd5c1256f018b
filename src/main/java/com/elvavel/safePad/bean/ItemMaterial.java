/*
 * Extends BaseImageRequest with the fields of one material item. The three constructors differ
 * only in how much they preset: none, itemName, or itemName with background; everything not passed
 * starts null or 0.
 */
package com.elvavel.safePad.bean;

import android.graphics.Bitmap;

/**
 * 材料项：已上传的（filePath、id 来自服务器）或本地选择的（localPath、thumbBitmap）
 */
public class ItemMaterial extends BaseImageRequest {

    private String id;
    private String itemName;
    private String filePath;
    private String localPath;
    /**
     * Primitive int, so it reads as 0 when built with the no-argument or one-argument constructor
     * or never set.
     */
    private int background;
    /**
     * Separate from localPath and filePath; setting a path does not produce a thumbnail, so the
     * Bitmap has to be set on its own.
     */
    private Bitmap thumbBitmap;

    public ItemMaterial() {
    }

    public ItemMaterial(String itemName) {
        this.itemName = itemName;
    }

    public ItemMaterial(String itemName, int background) {
        this.itemName = itemName;
        this.background = background;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }
}
