/*
 * The SimpleHashSign body plus a code String sent with the hash.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class HashSignModel extends SimpleHashSignModel {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
