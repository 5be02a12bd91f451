package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class AccountModel extends BaseModel {
    private Account account;

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * The platform treats an account with a non-empty organCode as an organisation, any other as a
     * person.
     */
    public static class Account {
        private String accountUid;
        private String name;
        private String email;
        private String mobile;
        private String idNo;
        private int personArea;
        private String organ;
        private String title;
        private String address;
        private String organCode;
        private int regType;
        private int userType;
        private String legalName;
        private String legalIdNo;
        private int legalArea;
        private String agentName;
        private String agentIdNo;

        public void setAccountUid(String accountUid) {
            this.accountUid = accountUid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setPersonArea(int personArea) {
            this.personArea = personArea;
        }

        public void setOrgan(String organ) {
            this.organ = organ;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setOrganCode(String organCode) {
            this.organCode = organCode;
        }

        public void setRegType(int regType) {
            this.regType = regType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public void setLegalIdNo(String legalIdNo) {
            this.legalIdNo = legalIdNo;
        }

        public void setLegalArea(int legalArea) {
            this.legalArea = legalArea;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setAgentIdNo(String agentIdNo) {
            this.agentIdNo = agentIdNo;
        }
    }
}
