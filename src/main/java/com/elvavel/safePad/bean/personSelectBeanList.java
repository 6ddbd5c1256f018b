/*
 * Root node of the person selection tree: a named department or team with its people and child
 * nodes. The children are ChildrenBean, which repeat the same shape with a single name, so the
 * tree can nest to any depth and is walked recursively from here down.
 */
package com.elvavel.safePad.bean;

import java.util.List;

/**
 * 人员选择树（部门/班组及其人员）
 */
public class personSelectBeanList {

    /**
     * The root carries both aliasName and workTeamName, while child nodes carry only name, so
     * display code has to pick the field by level.
     */
    private String aliasName;
    private String workTeamName;
    private List<personList> personList;
    private List<ChildrenBean> children;

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getWorkTeamName() {
        return workTeamName;
    }

    public void setWorkTeamName(String workTeamName) {
        this.workTeamName = workTeamName;
    }

    public List<personList> getPersonList() {
        return personList;
    }

    public void setPersonList(List<personList> personList) {
        this.personList = personList;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {

        private String name;
        private List<personList> personList;
        /**
         * Self-referencing list. A leaf may have null or empty children, and both cases must end
         * the recursion.
         */
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<personList> getPersonList() {
            return personList;
        }

        public void setPersonList(List<personList> personList) {
            this.personList = personList;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }
    }
}
