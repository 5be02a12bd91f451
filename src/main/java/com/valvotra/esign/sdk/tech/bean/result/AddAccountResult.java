/*
 * Holds the accountId and fingerprint of a new account next to Result's code and message; Example
 * reads accountId only after checking errCode is 0.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of adding an account.
 */
public class AddAccountResult extends Result {

    private String accountId;

    private String fingerprint;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
