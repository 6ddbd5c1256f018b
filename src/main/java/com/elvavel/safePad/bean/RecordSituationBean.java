/*
 * Person archive statistics as a BaseResponse: data holds four counts, for project attendance
 * times, disclosure times, certificate count and education hours.
 */
package com.elvavel.safePad.bean;

/**
 * 人员档案统计
 */
public class RecordSituationBean extends BaseResponse {

    /**
     * Null when the response has no data, so check it before reading any count.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All four counts are Strings, not numbers. They can be shown as given, but they must be
         * parsed, with NumberFormatException handled, before any arithmetic.
         */
        private String attendProjectTimes;
        private String discloseTimes;
        private String certificationNum;
        private String educationHours;

        public String getAttendProjectTimes() {
            return attendProjectTimes;
        }

        public void setAttendProjectTimes(String attendProjectTimes) {
            this.attendProjectTimes = attendProjectTimes;
        }

        public String getDiscloseTimes() {
            return discloseTimes;
        }

        public void setDiscloseTimes(String discloseTimes) {
            this.discloseTimes = discloseTimes;
        }

        public String getCertificationNum() {
            return certificationNum;
        }

        public void setCertificationNum(String certificationNum) {
            this.certificationNum = certificationNum;
        }

        public String getEducationHours() {
            return educationHours;
        }

        public void setEducationHours(String educationHours) {
            this.educationHours = educationHours;
        }
    }
}
