/*
 * Plain pair of a display name and an address, both Strings, with setters that store values
 * unchanged.
 */
package com.elvavel.safePad.bean;

/**
 * 服务器地址（名称、地址）
 */
public class AdressBean {

    private String name;
    private String adress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }
}
