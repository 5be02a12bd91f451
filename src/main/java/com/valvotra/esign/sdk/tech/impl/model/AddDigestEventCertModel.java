/*
 * Request body of AddDigestEventCert, carrying an event as its digest, the key of its uploaded
 * copy, and content. setEvent is the only setter, so the three fields are always written in one
 * call.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class AddDigestEventCertModel extends BaseModel {
    private String eventDigest;
    private String fileKey;
    private String content;

    /**
     * eventDigest is the digest of the event's JSON, fileKey the uploaded copy of that JSON.
     */
    public void setEvent(String eventDigest, String fileKey, String content) {
        this.eventDigest = eventDigest;
        this.fileKey = fileKey;
        this.content = content;
    }
}
