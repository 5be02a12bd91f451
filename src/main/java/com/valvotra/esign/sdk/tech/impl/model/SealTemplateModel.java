/*
 * Request body for a seal drawn from a template: the account, a Color, the template type and the
 * text lines hText and qTest. SealTempModel and SealTemplateImgModel both reuse it.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import com.valvotra.seal.template.type.SealTemplateType;
import esign.utils.constant.type.Color;
import esign.utils.modeladapter.model.BaseModel;

public class SealTemplateModel extends BaseModel {
    private String accountId;
    private Color color;
    /**
     * A SealTemplateType, a different type from the PersonTemplateType and OrganizeTemplateType
     * that SealService takes.
     */
    private SealTemplateType templateType;
    private String hText;
    /** The official seal's qText; the wire key is spelled qTest. */
    private String qTest;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setTemplateType(SealTemplateType templateType) {
        this.templateType = templateType;
    }

    public void setHText(String hText) {
        this.hText = hText;
    }

    public void setQTest(String qTest) {
        this.qTest = qTest;
    }
}
