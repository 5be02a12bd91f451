/*
 * Read-only reply of a hash-sign call: the CMS signature over the supplied hash, and the sign-log
 * reference whose dataId is returned when the sign log is saved.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.SignLogRefsBean;
import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of the hash-sign calls.
 */
public class SignResultBean extends Result {

    /**
     * Base64 DER CMS signature over the hash.
     */
    private String signResult;

    private SignLogRefsBean intendSignLogRef;

    public String getSignResult() {
        return signResult;
    }

    public SignLogRefsBean getIntendSignLogRef() {
        return intendSignLogRef;
    }
}
