/*
 * Read-only reply of GetSignSeal; sealData must be decoded from base64 before use as image bytes.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of GetSignSeal; sealData is a base64 seal image.
 */
public class GetSignSealBean extends Result {

    private String sealData;

    public String getSealData() {
        return sealData;
    }
}
