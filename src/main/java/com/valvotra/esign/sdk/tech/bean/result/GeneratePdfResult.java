/*
 * Read-only GeneratePdf reply; pdfBase64 must be decoded from base64 to get the PDF bytes.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Reply of GeneratePdf.
 */
public class GeneratePdfResult extends Result {

    private String pdfBase64;

    public String getPdfBase64() {
        return pdfBase64;
    }
}
