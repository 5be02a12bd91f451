/*
 * Request body for signing a hash: the hash text, the accountId, a HashoriginType saying what the
 * hash came from, and the signServiceId. HashSignModel and its subclasses build on it.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import com.valvotra.esign.sdk.tech.impl.constants.HashoriginType;
import esign.utils.modeladapter.model.BaseModel;

public class SimpleHashSignModel extends BaseModel {
    private String hash;
    private String accountId;
    private HashoriginType type;
    private String signServiceId;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setType(HashoriginType type) {
        this.type = type;
    }

    public void setSignServiceId(String signServiceId) {
        this.signServiceId = signServiceId;
    }
}
