/*
 * Request body for the ShortSignHashFinishedNew constant, carrying only a certId.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class ShortHashSignFinishedNewModel extends BaseModel {
    private String certId;

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
