// Stand-in for the seal template library: input of the personal seal drawer.
package com.valvotra.seal.template.bean;

import com.valvotra.seal.template.type.SealTemplateType;

import esign.utils.constant.type.Color;

public class PersonalSealBean {

    private String name;
    private Color color;
    private SealTemplateType templateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
