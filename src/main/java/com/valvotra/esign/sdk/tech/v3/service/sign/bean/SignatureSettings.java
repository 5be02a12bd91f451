/*
 * A plain bean describing how one signature field is signed. Either sealData supplies a ready
 * base64 image, or templateType, hText, qText and color describe a seal to be drawn. The account
 * is used both as the signer and, in the template case, as the source of the seal's name.
 */
package com.valvotra.esign.sdk.tech.v3.service.sign.bean;

import com.valvotra.esign.sdk.tech.bean.seal.SealColor;
import com.valvotra.seal.template.type.SealTemplateType;

/**
 * How one signature field is signed: by whom, and with given seal data (base64 image) or a seal
 * drawn from the account's name with the template, texts and colour.
 */
public class SignatureSettings {

    /**
     * Account that signs this field.
     */
    private String accountId;

    /** Base64 image; when set, the template is not used. */
    private String sealData;

    /**
     * Seal template used only when sealData is empty.
     */
    private SealTemplateType templateType;

    /** hText and qText: the extra texts of an official seal. */
    private String hText;

    private String qText;

    /** RED when not set. */
    private SealColor color;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public SealTemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(SealTemplateType templateType) {
        this.templateType = templateType;
    }

    /**
     * The lower-case h and q in these accessor names match the field names as written.
     */
    public String gethText() {
        return hText;
    }

    public void sethText(String hText) {
        this.hText = hText;
    }

    public String getqText() {
        return qText;
    }

    public void setqText(String qText) {
        this.qText = qText;
    }

    public SealColor getColor() {
        return color;
    }

    public void setColor(SealColor color) {
        this.color = color;
    }
}
