/*
 * Holds one system parameter as a key and its value, both plain strings with getters and setters.
 */
package com.elvavel.safePad.bean;

/**
 * 系统参数（key/value）
 */
public class AppInfoBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
