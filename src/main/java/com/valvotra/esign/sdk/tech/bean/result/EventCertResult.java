/*
 * Holds the id of a made event certificate next to Result's code and message.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of making an event certificate.
 */
public class EventCertResult extends Result {

    private String certId;

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
