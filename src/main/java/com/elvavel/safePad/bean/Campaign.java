/*
 * Holds a single activity id string with a plain getter and setter.
 */
package com.elvavel.safePad.bean;

public class Campaign {

    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
