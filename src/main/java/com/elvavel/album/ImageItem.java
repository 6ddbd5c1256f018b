/*
 * One album entry: either an image file path or the take-photo slot marked by the flag.
 * FolderAdapter skips take-photo entries when it picks a folder thumbnail.
 */
package com.elvavel.album;

/**
 * 相册中的一张图片（或"拍照"入口）
 */
public class ImageItem {
    public String imagePath;
    private boolean takePhoto;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isTakePhoto() {
        return takePhoto;
    }

    public void setTakePhoto(boolean takePhoto) {
        this.takePhoto = takePhoto;
    }
}
