/*
 * Holds the path of the PDF written from a template, next to Result's code and message.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of filling a PDF template.
 */
public class FileCreateFromTemplateResult extends Result {

    private String dstPdfFile;

    public String getDstPdfFile() {
        return dstPdfFile;
    }

    public void setDstPdfFile(String dstPdfFile) {
        this.dstPdfFile = dstPdfFile;
    }
}
