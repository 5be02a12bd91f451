/*
 * Read-only holder of a rendered PDF page as a base64 image string.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of rendering a PDF page.
 */
public class Pdf2ImageResult extends Result {

    private String imgBase64;

    public String getImgBase64() {
        return imgBase64;
    }
}
