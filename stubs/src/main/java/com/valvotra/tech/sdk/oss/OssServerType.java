// Stand-in for the tech sdk library: the object-storage services and their uploaders.
package com.valvotra.tech.sdk.oss;

public enum OssServerType {
    ALI;

    public OssFileProvider getProvider() {
        return new AliOssProvider();
    }
}
