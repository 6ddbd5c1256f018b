/*
 * Holds two counts as String values exposed only through getters, each null until assigned.
 */
package com.elvavel.safePad.bean;

public class QureySignBean {
    private String isSignNum;
    private String noSignNum;

    public String getIsSignNum() {
        return isSignNum;
    }

    public String getNoSignNum() {
        return noSignNum;
    }

}
