/*
 * Holds a PDF's form fields as a map from field name to value, stored as given, next to Result's
 * code.
 */
package com.valvotra.esign.sdk.tech.bean.result;

import java.util.Map;

/**
 * Form fields of a PDF.
 */
public class GetFieldsResult extends Result {

    /**
     * Field name to value.
     */
    private Map<String, String> fields;

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }
}
