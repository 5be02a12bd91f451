/*
 * Groups what a batch sign needs for one file: the file bean with its source and output paths, the
 * sign type and the seal position. The three fields are set independently and none is checked
 * here.
 */
package com.valvotra.esign.sdk.tech.bean;

import com.valvotra.esign.sdk.tech.impl.constants.SignType;

/**
 * One file of a batch sign.
 */
public class SignParamBean {

    private SignPDFFileBean fileBean;

    private SignType signType;

    private PosBean signPos;

    public SignPDFFileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(SignPDFFileBean fileBean) {
        this.fileBean = fileBean;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public PosBean getSignPos() {
        return signPos;
    }

    public void setSignPos(PosBean signPos) {
        this.signPos = signPos;
    }
}
