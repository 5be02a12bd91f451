/*
 * Read-only AccountLogin reply with the logged-in account id and a token, next to Result's code
 * and message.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of AccountLogin.
 */
public class LoginResultBean extends Result {

    private String accountId;

    private String token;

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
