// Stand-in for the tech sdk library: object-storage upload by HTTP PUT of the content's UTF-8 bytes.
package com.valvotra.tech.sdk.oss;

import esign.utils.exception.ServiceException;
import esign.utils.httpclient.PlatformClient;

import java.nio.charset.StandardCharsets;

public class AliOssProvider implements OssFileProvider {

    @Override
    public int upload(String url, String content) throws ServiceException {
        return PlatformClient.get().put(url, content.getBytes(StandardCharsets.UTF_8), "application/octet-stream")
                .get("errCode").getAsInt();
    }
}
