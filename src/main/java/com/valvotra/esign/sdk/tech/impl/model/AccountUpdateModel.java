/*
 * Request body for updating an account: new values in an UpdateAccount, plus a list of field codes
 * to clear. Only non-null fields overwrite, so a field left null keeps its old value; to empty a
 * field, put its code in deleteList.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

import java.util.List;

/**
 * The platform overwrites the account's non-null fields, then clears each DeleteParamType code in
 * deleteList.
 */
public class AccountUpdateModel extends BaseModel {
    private UpdateAccount account;
    /**
     * Clearing happens after the overwrite, so a field that is both given a value and listed here
     * ends up empty.
     */
    private List<Integer> deleteList;

    public void setAccount(UpdateAccount account) {
        this.account = account;
    }

    public void setDeleteList(List<Integer> deleteList) {
        this.deleteList = deleteList;
    }

    /**
     * Holds only String fields, which are null until set, so one type can carry a partial update;
     * AccountModel.Account extends it, so the create body reuses these fields.
     */
    public static class UpdateAccount {
        /**
         * Convertor never sets it, so it stays null unless setAccountUid is called.
         */
        private String accountUid;
        private String name;
        private String email;
        private String mobile;
        private String organ;
        private String title;
        private String address;
        private String organCode;
        private String legalName;
        private String legalIdNo;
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

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public void setLegalIdNo(String legalIdNo) {
            this.legalIdNo = legalIdNo;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setAgentIdNo(String agentIdNo) {
            this.agentIdNo = agentIdNo;
        }
    }
}
