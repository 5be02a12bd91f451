/*
 * The SealTemplate body plus certId, sent as the SealTemp request.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class SealTempModel extends SealTemplateModel {
    private String certId;

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
