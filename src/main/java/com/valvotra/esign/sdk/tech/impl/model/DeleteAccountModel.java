/*
 * Request to delete an account, which names the account by a whole AccountModel.Account rather
 * than by an id alone.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class DeleteAccountModel extends BaseModel {
    private AccountModel.Account account;

    public void setAccount(AccountModel.Account account) {
        this.account = account;
    }
}
