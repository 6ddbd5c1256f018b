/*
 * Flat record of one activity: id, type, name, site, start time and status, all as strings with
 * plain accessors.
 */
package com.elvavel.safePad.bean;

/**
 * 安全活动
 */
public class CampaignBean {

    private String id;
    private String type;
    private String name;
    private String site;
    /**
     * Stored as a string here, while CampaignDetailResponse.DataBean keeps startTime as a nullable
     * Long, so copying between the two needs a conversion.
     */
    private String startTime;
    /**
     * Status is a free string; compare it with equals rather than ==.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
