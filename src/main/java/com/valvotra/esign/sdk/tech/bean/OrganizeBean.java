/*
 * Describes an organisation account on top of the shared name, email and mobile fields, adding the
 * organisation code, registration type, user type and the legal person's and agent's details.
 * Every setter returns this so a full account can be built in one chain. The registration type is
 * stored as its int code: setRegType keeps regType.val(), and the field starts at NORMAL's code,
 * so a bean never given a type still carries one.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.constants.OrganRegType;

/**
 * Organisation account. Setters return this so calls can be chained.
 */
public class OrganizeBean extends AccountBean<OrganizeBean> {

    private String organCode;

    /** OrganRegType code. */
    private int regType = OrganRegType.NORMAL.val();

    /** 0 no agent or legal person check, 1 an agent registers, 2 the legal person registers. */
    private int userType;

    private String legalName;

    private String legalIdNo;

    /** esign.utils.constant.type.PersonArea code; 0 is MAINLAND. */
    private int legalArea;

    private String agentName;

    private String agentIdNo;

    public String getOrganCode() {
        return organCode;
    }

    public OrganizeBean setOrganCode(String organCode) {
        this.organCode = organCode;
        return this;
    }

    public int getRegType() {
        return regType;
    }

    /**
     * A null argument throws NullPointerException here, since val() is called on it.
     */
    public OrganizeBean setRegType(OrganRegType regType) {
        this.regType = regType.val();
        return this;
    }

    public int getUserType() {
        return userType;
    }

    public OrganizeBean setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public String getLegalName() {
        return legalName;
    }

    public OrganizeBean setLegalName(String legalName) {
        this.legalName = legalName;
        return this;
    }

    public String getLegalIdNo() {
        return legalIdNo;
    }

    public OrganizeBean setLegalIdNo(String legalIdNo) {
        this.legalIdNo = legalIdNo;
        return this;
    }

    public int getLegalArea() {
        return legalArea;
    }

    /**
     * Takes the raw PersonArea code; the default 0 is MAINLAND and no range check is made.
     */
    public OrganizeBean setLegalArea(int legalArea) {
        this.legalArea = legalArea;
        return this;
    }

    public String getAgentName() {
        return agentName;
    }

    public OrganizeBean setAgentName(String agentName) {
        this.agentName = agentName;
        return this;
    }

    public String getAgentIdNo() {
        return agentIdNo;
    }

    public OrganizeBean setAgentIdNo(String agentIdNo) {
        this.agentIdNo = agentIdNo;
        return this;
    }
}
