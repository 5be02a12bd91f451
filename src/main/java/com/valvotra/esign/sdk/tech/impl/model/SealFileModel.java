/*
 * Request body for a seal made from an image: the accountId, a Color and the image as base64 text.
 * SealTempFileModel extends it with a certId.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.constant.type.Color;
import esign.utils.modeladapter.model.BaseModel;

public class SealFileModel extends BaseModel {
    private String accountId;
    private Color color;
    private String imageB64;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setImageB64(String imageB64) {
        this.imageB64 = imageB64;
    }
}
