/*
 * Request body of ShortCert: an account String and an EventBean that is held by reference, not
 * copied.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import com.valvotra.esign.sdk.tech.bean.EventBean;
import esign.utils.modeladapter.model.BaseModel;

public class ShortCertModel extends BaseModel {
    private String account;
    private EventBean event;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }
}
