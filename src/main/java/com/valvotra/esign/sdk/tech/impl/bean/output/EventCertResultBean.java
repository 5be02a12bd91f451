/*
 * Read-only ShortCert reply holding the new certificate id next to Result's code.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of ShortCert.
 */
public class EventCertResultBean extends Result {

    private String certId;

    public String getCertId() {
        return certId;
    }
}
