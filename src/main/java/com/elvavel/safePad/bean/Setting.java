/*
 * Server settings record: an int id, plus the server name and URL, the project short and full
 * names, the home page name and a face setting string. It can be built empty and filled with
 * setters, or filled all at once through the seven-argument constructor.
 */
package com.elvavel.safePad.bean;

/**
 * 服务器设置
 */
public class Setting {

    private int id;
    private String serverName;
    /**
     * serverUrl is kept as text, with no check on its form.
     */
    private String serverUrl;
    private String projectName;
    private String projectFullName;
    private String homePageName;
    private String faceSetting;

    /**
     * Leaves id at 0 and every String null until the setters run.
     */
    public Setting() {
    }

    /**
     * Takes its arguments in field order. All six after id are Strings, so swapping two of them
     * still compiles without any error.
     */
    public Setting(int id, String serverName, String serverUrl, String projectName, String projectFullName, String homePageName, String faceSetting) {
        this.id = id;
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.projectName = projectName;
        this.projectFullName = projectFullName;
        this.homePageName = homePageName;
        this.faceSetting = faceSetting;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectFullName() {
        return projectFullName;
    }

    public void setProjectFullName(String projectFullName) {
        this.projectFullName = projectFullName;
    }

    public String getHomePageName() {
        return homePageName;
    }

    public void setHomePageName(String homePageName) {
        this.homePageName = homePageName;
    }

    public String getFaceSetting() {
        return faceSetting;
    }

    public void setFaceSetting(String faceSetting) {
        this.faceSetting = faceSetting;
    }
}
