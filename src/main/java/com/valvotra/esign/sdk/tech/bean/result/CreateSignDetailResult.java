/*
 * Read-only reply of CreateSignDetail: the sign service id, a URL to view the sign details and the
 * contractPring flag, with no setters here.
 */
package com.valvotra.esign.sdk.tech.bean.result;

/**
 * Reply of CreateSignDetail.
 */
public class CreateSignDetailResult extends Result {

    private String signServiceId;

    private String viewSignDetailUrl;

    /**
     * When true the sign log carries the document hash before and after signing.
     */
    private boolean contractPring;

    public String getSignServiceId() {
        return signServiceId;
    }

    public String getViewSignDetailUrl() {
        return viewSignDetailUrl;
    }

    public boolean isContractPring() {
        return contractPring;
    }
}
