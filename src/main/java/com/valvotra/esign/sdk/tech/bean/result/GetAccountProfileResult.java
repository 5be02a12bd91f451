/*
 * Read-only reply giving the id and name of the account matched by an id-number lookup.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Reply of GetAccountProfile: the account found by id number.
 */
public class GetAccountProfileResult extends Result {

    private String accountId;

    private String name;

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }
}
