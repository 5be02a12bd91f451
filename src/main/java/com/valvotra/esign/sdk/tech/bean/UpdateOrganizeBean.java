/*
 * Carries the organisation fields a caller wants changed: name, email, mobile, organisation code
 * and the legal person's and agent's names and id numbers. Every field starts null, so only fields
 * whose setter is called take part in the update. Each setter returns this so changes can be
 * chained, e.g. new UpdateOrganizeBean().setMobile(m).setAgentName(a). Unlike OrganizeBean there
 * is no registration type, user type or legal area, so those cannot be changed through this bean.
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * Organisation fields to change; a null field stays unchanged. Setters return this.
 */
public class UpdateOrganizeBean {

    private String name;

    private String email;

    private String mobile;

    private String organCode;

    private String legalName;

    private String legalIdNo;

    private String agentName;

    private String agentIdNo;

    public String getName() {
        return name;
    }

    public UpdateOrganizeBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public UpdateOrganizeBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public UpdateOrganizeBean setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getOrganCode() {
        return organCode;
    }

    public UpdateOrganizeBean setOrganCode(String organCode) {
        this.organCode = organCode;
        return this;
    }

    public String getLegalName() {
        return legalName;
    }

    public UpdateOrganizeBean setLegalName(String legalName) {
        this.legalName = legalName;
        return this;
    }

    public String getLegalIdNo() {
        return legalIdNo;
    }

    public UpdateOrganizeBean setLegalIdNo(String legalIdNo) {
        this.legalIdNo = legalIdNo;
        return this;
    }

    public String getAgentName() {
        return agentName;
    }

    public UpdateOrganizeBean setAgentName(String agentName) {
        this.agentName = agentName;
        return this;
    }

    public String getAgentIdNo() {
        return agentIdNo;
    }

    public UpdateOrganizeBean setAgentIdNo(String agentIdNo) {
        this.agentIdNo = agentIdNo;
        return this;
    }
}
