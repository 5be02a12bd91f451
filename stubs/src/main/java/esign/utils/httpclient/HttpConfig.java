// Stand-in for the esign http-client library: timeouts (ms) and retry count of platform requests.
package esign.utils.httpclient;

public class HttpConfig {

    private int connectTimeout = 10000;

    private int readTimeout = 30000;

    /** Extra attempts after a network failure. */
    private int retry;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }
}
