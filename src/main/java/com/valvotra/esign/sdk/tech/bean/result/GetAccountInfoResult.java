/*
 * Wraps the AccountInfoBean of a GetAccountInfo reply; read person or organize from it.
 */
package com.valvotra.esign.sdk.tech.bean.result;

import com.valvotra.esign.sdk.tech.bean.AccountInfoBean;

/**
 * Reply of GetAccountInfo.
 */
public class GetAccountInfoResult extends Result {

    private AccountInfoBean accountBean;

    public AccountInfoBean getAccountBean() {
        return accountBean;
    }
}
