/*
 * Response whose data is a list of DataBean entries rather than a single object. Each entry holds
 * an id, a name and an isEducated string.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 档案分组
 */
public class CategoryBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * A string, not a boolean, so its meaning rests on the values it is set to; compare with
         * equals.
         */
        private String isEducated;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsEducated() {
            return isEducated;
        }

        public void setIsEducated(String isEducated) {
            this.isEducated = isEducated;
        }
    }
}
