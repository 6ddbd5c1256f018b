/*
 * Wraps a single ItemMaterial reference, null until set.
 */
package com.elvavel.safePad.bean;

public class FileMaterialBean {

    private ItemMaterial fileBean;

    public ItemMaterial getFileBean() {
        return fileBean;
    }

    public void setFileBean(ItemMaterial fileBean) {
        this.fileBean = fileBean;
    }
}
