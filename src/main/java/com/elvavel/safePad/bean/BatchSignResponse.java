/*
 * Response wrapper holding a DataBean whose categoryList gives entries by id and name. Reaching a
 * name takes getData(), then getCategoryList(), then an element, and any of these may be null or
 * empty.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 批量签字：待签字的档案分类
 */
public class BatchSignResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; callers must tell this apart from an empty list before iterating.
         */
        private List<CategoryListBean> categoryList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryListBean> categoryList) {
            this.categoryList = categoryList;
        }

        public static class CategoryListBean {

            private String id;
            private String name;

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
        }
    }
}
