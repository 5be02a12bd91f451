/*
 * Holds the outcome of signing one document: source and output paths, the signed bytes, the sign
 * service id and a sign-detail URL. Example prints signServiceId after check passes, but takes the
 * output path from its own SignPDFFileBean rather than from dstFilePath. Unset fields stay null.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Result of signing a document.
 */
public class FileDigestSignResult extends Result {

    private String filePath;

    private String dstFilePath;

    private byte[] stream;

    private String signServiceId;

    private String signDetailUrl;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDstFilePath() {
        return dstFilePath;
    }

    public void setDstFilePath(String dstFilePath) {
        this.dstFilePath = dstFilePath;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getSignServiceId() {
        return signServiceId;
    }

    public void setSignServiceId(String signServiceId) {
        this.signServiceId = signServiceId;
    }

    public String getSignDetailUrl() {
        return signDetailUrl;
    }

    public void setSignDetailUrl(String signDetailUrl) {
        this.signDetailUrl = signDetailUrl;
    }
}
