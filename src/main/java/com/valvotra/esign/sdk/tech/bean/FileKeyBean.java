/*
 * Holds the two parts of a file key, the key text and its numeric type, as plain properties; no
 * parsing happens in this class.
 */
package com.valvotra.esign.sdk.tech.bean;

/**
 * A parsed file key "x$type$y$key".
 */
public class FileKeyBean {

    private String key;

    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
