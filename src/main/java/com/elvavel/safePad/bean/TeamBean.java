/*
 * One work team, held as an id and a team name; it is the row type of TeamResponse.
 */
package com.elvavel.safePad.bean;

public class TeamBean {

    private String id;
    private String workTeamName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkTeamName() {
        return workTeamName;
    }

    public void setWorkTeamName(String workTeamName) {
        this.workTeamName = workTeamName;
    }
}
