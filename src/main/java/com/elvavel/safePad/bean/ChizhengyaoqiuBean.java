/*
 * Pairs a name with a boolean flag; the flag is false until setFlg is called.
 */
package com.elvavel.safePad.bean;

/**
 * 持证要求选项
 */
public class ChizhengyaoqiuBean {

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
