/*
 * Carries the certificate id of an AddDigestEventCert reply next to the errCode and msg inherited
 * from Result.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of AddDigestEventCert.
 */
public class AddUniteEventCertBean extends Result {

    private String certId;

    public String getCertId() {
        return certId;
    }
}
