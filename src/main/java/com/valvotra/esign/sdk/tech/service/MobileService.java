/*
 * Declares sending a signing code to an account's mobile, to a given mobile (the 3rd forms,
 * optionally with isInland), or by voice. The forms that take a devId are deprecated.
 */
package com.valvotra.esign.sdk.tech.service;

import com.valvotra.esign.sdk.tech.bean.result.Result;

public interface MobileService {

    @Deprecated
    Result sendSignCode(String devId, String accountUid);

    @Deprecated
    Result sendSignCode3rd(String devId, String accountUid, String mobile);

    @Deprecated
    Result sendMobileVoice(String devId, String accountUid);

    Result sendSignMobileCode(String accountId);

    Result sendSignMobileCode3rd(String accountId, String mobile);

    Result sendSignMobileCode3rd(String accountId, String mobile, boolean isInland);

    Result sendSignMobileVoice(String accountId);
}
