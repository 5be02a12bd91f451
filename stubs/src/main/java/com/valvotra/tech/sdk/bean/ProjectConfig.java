// Stand-in for the tech sdk library: the project's credentials and the platform's API info URL.
package com.valvotra.tech.sdk.bean;

import esign.utils.StringHelper;

public class ProjectConfig {

    private String projectId;

    private String projectSecret;

    private String itsmApiUrl;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectSecret() {
        return projectSecret;
    }

    public void setProjectSecret(String projectSecret) {
        this.projectSecret = projectSecret;
    }

    public String getItsmApiUrl() {
        return itsmApiUrl;
    }

    public void setItsmApiUrl(String itsmApiUrl) {
        this.itsmApiUrl = itsmApiUrl;
    }

    /**
     * 0 when valid; else 5002 (empty id), 5003 (empty secret) or 2008 (empty API info URL), in
     * that order.
     */
    public int validata() {
        if (StringHelper.isEmpty(projectId)) {
            return 5002;
        }
        if (StringHelper.isEmpty(projectSecret)) {
            return 5003;
        }
        return StringHelper.isEmpty(itsmApiUrl) ? 2008 : 0;
    }
}
