/*
 * Collects evidence for a sign service: the auth and login dates, the login IP, the list of
 * signing IPs and a licence photo. All are plain strings or a string list with getters and setters
 * and no checks; the dates are strings, so their format is whatever the caller sets.
 */
package com.valvotra.esign.sdk.tech.bean;

import java.util.List;

/**
 * Evidence (witness) information of a sign service.
 */
public class EvidenceGuideInfoBean {

    private String authDate;

    private String loginDate;

    private String loginIP;

    /**
     * Stored as given; a null list is not replaced by an empty one.
     */
    private List<String> signIPList;

    /**
     * Licence photo content, uploaded as it is.
     */
    private String licensePhoto;

    public String getAuthDate() {
        return authDate;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public List<String> getSignIPList() {
        return signIPList;
    }

    public void setSignIPList(List<String> signIPList) {
        this.signIPList = signIPList;
    }

    public String getLicensePhoto() {
        return licensePhoto;
    }

    public void setLicensePhoto(String licensePhoto) {
        this.licensePhoto = licensePhoto;
    }
}
