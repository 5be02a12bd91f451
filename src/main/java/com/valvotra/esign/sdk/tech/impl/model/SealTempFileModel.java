/*
 * The SealFile body plus certId, sent as the TempSealFile request.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class SealTempFileModel extends SealFileModel {
    private String certId;

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
