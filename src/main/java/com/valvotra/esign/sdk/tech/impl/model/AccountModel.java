/*
 * Request body for creating an account, holding one Account that adds identity and registration
 * fields to those of AccountUpdateModel.UpdateAccount. Convertor fills an Account from a person or
 * organisation bean, and DeleteAccountModel carries the same type.
 */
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
    public static class Account extends AccountUpdateModel.UpdateAccount {
        private String idNo;
        /**
         * These ints cannot be null, unlike the String fields, so a value the bean never set stays
         * 0.
         */
        private int personArea;
        private int regType;
        private int userType;
        private int legalArea;

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setPersonArea(int personArea) {
            this.personArea = personArea;
        }

        public void setRegType(int regType) {
            this.regType = regType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setLegalArea(int legalArea) {
            this.legalArea = legalArea;
        }
    }
}
