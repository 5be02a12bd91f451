/*
 * Splits the per-file outcomes of a batch sign into a fail list and a success list of
 * FileDigestSignResult, each carrying its own errCode; the lists are stored as given and may be
 * null.
 */
package com.valvotra.esign.sdk.tech.bean.result;

import java.util.List;

/**
 * Result of a batch sign.
 */
public class CodeMultiSignResult extends Result {

    private List<FileDigestSignResult> failList;

    private List<FileDigestSignResult> successList;

    public List<FileDigestSignResult> getFailList() {
        return failList;
    }

    public void setFailList(List<FileDigestSignResult> failList) {
        this.failList = failList;
    }

    public List<FileDigestSignResult> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<FileDigestSignResult> successList) {
        this.successList = successList;
    }
}
