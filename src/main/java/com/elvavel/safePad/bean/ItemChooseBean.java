/*
 * Holds one selectable item as an id, a name and a work-team name; ItemChooseResponse carries a
 * list of these.
 */
package com.elvavel.safePad.bean;

public class ItemChooseBean {

    private String id;
    private String name;
    /**
     * Kept beside name as its own field, so both texts are available when an item is shown.
     */
    private String workTeamName;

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

    public String getWorkTeamName() {
        return workTeamName;
    }

    public void setWorkTeamName(String workTeamName) {
        this.workTeamName = workTeamName;
    }
}
