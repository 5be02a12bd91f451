/*
 * Request body of SendMobileCode: an accountUid plus a CodeVerifyType, which stays null if never
 * set.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.constant.type.CodeVerifyType;
import esign.utils.modeladapter.model.BaseModel;

public class SendMobileCodeModel extends BaseModel {
    private String accountUid;
    private CodeVerifyType type;

    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public void setType(CodeVerifyType type) {
        this.type = type;
    }
}
