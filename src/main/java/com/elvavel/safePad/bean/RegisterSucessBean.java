/*
 * Holds only the id returned after a successful registration.
 */
package com.elvavel.safePad.bean;

public class RegisterSucessBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
