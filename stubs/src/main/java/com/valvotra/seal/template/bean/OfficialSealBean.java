// Stand-in for the seal template library: input of the official (organisation) seal drawer.
package com.valvotra.seal.template.bean;

import com.valvotra.seal.template.type.SealTemplateType;

import esign.utils.constant.type.Color;

public class OfficialSealBean {

    private String name;
    private String hText;
    private String qText;
    private Color color;
    private SealTemplateType templateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHText() {
        return hText;
    }

    public void setHText(String hText) {
        this.hText = hText;
    }

    public String getQText() {
        return qText;
    }

    public void setQText(String qText) {
        this.qText = qText;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public SealTemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(SealTemplateType templateType) {
        this.templateType = templateType;
    }
}
