/*
 * Holds the account id returned by the project login, next to Result's code and message.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of the project login.
 */
public class LoginResult extends Result {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
