/*
 * The HashSign body plus certId, used for the ShortHashSign request.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class ShortHashSignModel extends HashSignModel {
    private String certId;

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
