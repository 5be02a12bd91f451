/*
 * Read-only reply of the account-adding calls with the new account id and fingerprint;
 * AddAccountResult carries the same two fields with setters.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of Account and SimpleAddAccount.
 */
public class AccountResultBean extends Result {

    private String accountId;

    private String fingerprint;

    public String getAccountId() {
        return accountId;
    }

    public String getFingerprint() {
        return fingerprint;
    }
}
