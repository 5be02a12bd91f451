/*
 * Request for filling a PDF template; the two setTemplate overloads are told apart by argument
 * type, a String setting templateId and a Map setting the field data.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

import java.util.Map;

public class GeneratePdfModel extends BaseModel {
    private String templateId;
    private Map<String, Object> data;

    public void setTemplate(String templateId) {
        this.templateId = templateId;
    }

    /** The values of the template's form fields, by field name. */
    public void setTemplate(Map<String, Object> data) {
        this.data = data;
    }
}
