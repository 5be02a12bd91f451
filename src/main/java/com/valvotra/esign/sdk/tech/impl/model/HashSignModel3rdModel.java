/*
 * The HashSign body plus a mobile, used for the HashSignModel3rd request.
 */
package com.valvotra.esign.sdk.tech.impl.model;

public class HashSignModel3rdModel extends HashSignModel {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
