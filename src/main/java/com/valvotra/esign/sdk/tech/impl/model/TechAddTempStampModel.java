/*
 * Request body of TempStampCert: an accountId and a GraphicsBean param, which is held by
 * reference, not copied.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import com.valvotra.esign.sdk.tech.bean.GraphicsBean;
import esign.utils.modeladapter.model.BaseModel;

public class TechAddTempStampModel extends BaseModel {
    private String accountId;
    private GraphicsBean param;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setParam(GraphicsBean param) {
        this.param = param;
    }
}
