/*
 * Request of GetSignSeal, naming one seal by its int sealId.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class GetSignSealModel extends BaseModel {
    private int sealId;

    public void setSealId(int sealId) {
        this.sealId = sealId;
    }
}
