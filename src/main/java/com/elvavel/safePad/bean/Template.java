/*
 * Describes an archive template as a three-level tree. At the top is the template with its id,
 * name, category id and thumbnail URL, then its column groups, then each group's column settings.
 * A Template holds a list of archivesColumnGroupList, and each of those holds a list of
 * columnSettingPO. No method walks the tree, so callers iterate the lists themselves and must
 * check each one for null.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 档案模板（含分组及栏位）
 */
public class Template {

    private String id;
    private String name;
    private String categoryId;
    private String thumbnailUrl;
    /**
     * Null when the template has no groups set. The element type has the same name as this field.
     */
    private List<archivesColumnGroupList> archivesColumnGroupList;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<archivesColumnGroupList> getArchivesColumnGroupList() {
        return archivesColumnGroupList;
    }

    public void setArchivesColumnGroupList(List<archivesColumnGroupList> archivesColumnGroupList) {
        this.archivesColumnGroupList = archivesColumnGroupList;
    }

    /**
     * One column group of the template: an id, a name, an isEducated value and its list of column
     * settings.
     */
    public static class archivesColumnGroupList {

        private String id;
        private String name;
        /**
         * isEducated is a String, so checks against it are text comparisons; null means it was
         * never set.
         */
        private String isEducated;
        private List<columnSettingPO> columnSettingPOList;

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

        public List<columnSettingPO> getColumnSettingPOList() {
            return columnSettingPOList;
        }

        public void setColumnSettingPOList(List<columnSettingPO> columnSettingPOList) {
            this.columnSettingPOList = columnSettingPOList;
        }

        /**
         * One column setting inside a group: type, display name, column name and column value, the
         * same four String fields as SignBean.RowsBean.
         */
        public static class columnSettingPO {

            private String type;
            private String name;
            private String columnName;
            /**
             * columnValue has a setter, so a filled-in value can be written back into the same
             * object.
             */
            private String columnValue;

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

            public String getColumnName() {
                return columnName;
            }

            public void setColumnName(String columnName) {
                this.columnName = columnName;
            }

            public String getColumnValue() {
                return columnValue;
            }

            public void setColumnValue(String columnValue) {
                this.columnValue = columnValue;
            }
        }
    }
}
