/*
 * Response wrapper whose DataBean carries one activity's details. These are a name, an Integer
 * type code, a site, a start time, the organizer, speaker and recorder names, a period string and
 * an attendee list of NewCampaignSignListBean items. Every nested field is a reference, the boxed
 * Integer and Long ones included, so each starts null and readers must handle absence.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 安全活动详情（会议、培训、技术交底）
 */
public class CampaignDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        /**
         * Boxed Integer, so assigning getTechnicalType() to an int throws NullPointerException
         * when it is null. Compare with equals or check for null first.
         */
        private Integer technicalType;
        private String site;
        /**
         * Nullable Long rather than long, so an absent time stays null instead of becoming 0.
         */
        private Long startTime;
        private String organizer;
        private String speaker;
        private String recorder;
        private String period;
        /**
         * Null until set; an empty list and a null one behave differently for an iterating caller.
         */
        private List<NewCampaignSignListBean> attendeeList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getTechnicalType() {
            return technicalType;
        }

        public void setTechnicalType(Integer technicalType) {
            this.technicalType = technicalType;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public String getOrganizer() {
            return organizer;
        }

        public void setOrganizer(String organizer) {
            this.organizer = organizer;
        }

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public String getRecorder() {
            return recorder;
        }

        public void setRecorder(String recorder) {
            this.recorder = recorder;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public List<NewCampaignSignListBean> getAttendeeList() {
            return attendeeList;
        }

        public void setAttendeeList(List<NewCampaignSignListBean> attendeeList) {
            this.attendeeList = attendeeList;
        }
    }
}
