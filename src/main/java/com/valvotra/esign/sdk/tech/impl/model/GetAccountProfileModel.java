/*
 * Request that looks up an account by idNo; idNoType is an int, so it stays 0 when never set.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class GetAccountProfileModel extends BaseModel {
    private String idNo;
    private int idNoType;

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdNoType(int idNoType) {
        this.idNoType = idNoType;
    }
}
