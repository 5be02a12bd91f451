/*
 * Read-only SealTempImg reply with the seal image as a base64 string.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of SealTempImg.
 */
public class ImgSealResultBean extends Result {

    private String imgBase64;

    public String getImgBase64() {
        return imgBase64;
    }
}
