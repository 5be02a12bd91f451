package com.valvotra.esign.sdk.tech.bean;

/**
 * The sign-log reference of a hash-sign reply, sent back in the sign log.
 */
public class SignLogRefsBean {

    private String dataId;

    public String getDataId() {
        return dataId;
    }
}
