/*
 * Read-only seal record; decode data from base64, then read the bytes as UTF-8 XML.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

/**
 * A seal record.
 */
public class SealBean {

    /**
     * Base64 of the UTF-8 seal XML.
     */
    private String data;

    public String getData() {
        return data;
    }
}
