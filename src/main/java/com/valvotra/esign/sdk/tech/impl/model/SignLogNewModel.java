/*
 * Request body of SaveSignLogNew, recording one signing: the signer through accountId, certId and
 * certType; the document through docName, docHash, primordialHash and finalHash; and the links
 * through thirdProjectId, signServiceId and signLogRefs. Every field is a String, so values pass
 * through here as text, unchecked.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class SignLogNewModel extends BaseModel {
    private String accountId;
    private String docHash;
    private String signInfo;
    private String docName;
    private String thirdProjectId;
    private String certId;
    private String signServiceId;
    private String certType;
    private String signLogRefs;
    /**
     * primordialHash and finalHash sit beside docHash; nothing here relates the three, so each
     * must be set on its own.
     */
    private String primordialHash;
    private String finalHash;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDocHash(String docHash) {
        this.docHash = docHash;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setThirdProjectId(String thirdProjectId) {
        this.thirdProjectId = thirdProjectId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setSignServiceId(String signServiceId) {
        this.signServiceId = signServiceId;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setSignLogRefs(String signLogRefs) {
        this.signLogRefs = signLogRefs;
    }

    public void setPrimordialHash(String primordialHash) {
        this.primordialHash = primordialHash;
    }

    public void setFinalHash(String finalHash) {
        this.finalHash = finalHash;
    }
}
