/*
 * Request body of LocalPdf2Image; file, imageSize and pageNum are all Strings, so page numbers and
 * sizes are passed as text, not numbers.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import esign.utils.modeladapter.model.BaseModel;

public class LocalPdf2ImageModel extends BaseModel {
    private String file;
    private String imageSize;
    private String pageNum;

    public void setFile(String file) {
        this.file = file;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
