// Stand-in for the esign http-client library: HttpConfig plus proxy and scheme.
package esign.utils.httpclient;

public class HttpClientConfig extends HttpConfig {

    private String proxyIp;

    private int proxyPort;

    /** "http" or "https": the scheme used for the platform's addresses; null keeps each address's own. */
    private String httpType;

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }
}
