/*
 * Request body of SendMobileVoice, naming the account by accountUid alone.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class SendMobileVoiceModel extends BaseModel {
    private String accountUid;

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }
}
