/*
 * Holds the outcome of signing several fields of one document: a map from account id to sign
 * service id, the source and output paths, and the signed bytes. Both the output path and the byte
 * array are plain properties, so whichever was not set stays null.
 */
package com.valvotra.esign.sdk.tech.bean.result;

import java.util.Map;

/**
 * Result of signing several fields of one document.
 */
public class FileDigestMultiSignResult extends Result {

    /**
     * Account id to its sign service id.
     */
    private Map<String, String> signResult;

    private String filePath;

    private String dstFilePath;

    private byte[] stream;

    public Map<String, String> getSignResult() {
        return signResult;
    }

    public void setSignResult(Map<String, String> signResult) {
        this.signResult = signResult;
    }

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
}
