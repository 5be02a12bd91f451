/*
 * Request body of GetFileSystemUrl: an OssServerType, plus the md5, content type and file name of
 * one file. All three file details are plain Strings, so their format is left to the caller.
 */
package com.valvotra.esign.sdk.tech.impl.model;

import com.valvotra.tech.sdk.oss.OssServerType;
import esign.utils.modeladapter.model.BaseModel;

public class GetFileSystemUrlModel extends BaseModel {
    private OssServerType agentType;
    private String md5;
    private String contentType;
    private String fileName;

    public void setAgentType(OssServerType agentType) {
        this.agentType = agentType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
