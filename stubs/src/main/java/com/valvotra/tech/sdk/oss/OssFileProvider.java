// Stand-in for the tech sdk library: uploads a file's content to a pre-authorised storage URL.
package com.valvotra.tech.sdk.oss;

import esign.utils.exception.ServiceException;

public interface OssFileProvider {

    /**
     * 0 when stored, else the storage's error code.
     */
    int upload(String url, String content) throws ServiceException;
}
