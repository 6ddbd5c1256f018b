/*
 * Pairs a name with a boolean flag, which stays false until setFlg is called.
 */
package com.elvavel.safePad.bean;

public class ThreeTypeBean {

    private String name;
    private boolean flg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlg() {
        return flg;
    }

    public void setFlg(boolean flg) {
        this.flg = flg;
    }
}
