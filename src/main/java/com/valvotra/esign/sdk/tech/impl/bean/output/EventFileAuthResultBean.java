/*
 * Read-only reply giving an upload URL and the file key that names the upload, next to Result's
 * code and message.
 */
package com.valvotra.esign.sdk.tech.impl.bean.output;

import com.valvotra.esign.sdk.tech.bean.result.Result;

/**
 * Reply of GetFileSystemUrl: where to upload and the key of the upload.
 */
public class EventFileAuthResultBean extends Result {

    private String url;

    private String fileKey;

    public String getUrl() {
        return url;
    }

    public String getFileKey() {
        return fileKey;
    }
}
