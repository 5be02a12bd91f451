// Stand-in for the tech sdk library: proxy, scheme and retry count for platform requests.
package com.valvotra.tech.sdk.bean;

import com.valvotra.tech.sdk.constants.HttpType;

public class HttpConnectionConfig {

    private String proxyIp;

    private Integer proxyPort;

    private HttpType httpType;

    private Integer retry;

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public HttpType getHttpType() {
        return httpType;
    }

    public void setHttpType(HttpType httpType) {
        this.httpType = httpType;
    }

    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }
}
