/*
 * Holds a worker level as a single name string.
 */
package com.elvavel.safePad.bean;

public class WorkerLevel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
