/*
 * Request body of SendCode3rd: an accountUid, a mobile and the inland flag. The flag is set
 * through isInland, not setInland, and stays false until isInland(true) is called.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class SendCode3rdModel extends BaseModel {
    private String accountUid;
    private String mobile;
    private boolean inland;

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Sets the field inland: whether the mobile is a domestic number. */
    public void isInland(boolean inland) {
        this.inland = inland;
    }
}
