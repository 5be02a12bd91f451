// Stand-in for the esign http-client library: the one HTTP client all adapters send through (JSON over HTTP).
package esign.utils.httpclient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import esign.utils.StringHelper;
import esign.utils.exception.ServiceException;
import esign.utils.modeladapter.model.BaseModel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlatformClient {

    public static final int NETWORK_ERROR = 10001;

    public static final int ADDRESS_UNKNOWN = 10002;

    private static final Logger logger = LoggerFactory.getLogger(PlatformClient.class);

    private static final PlatformClient INSTANCE = new PlatformClient();

    private static final Gson GSON = new Gson();

    private volatile HttpConfig config = new HttpClientConfig();

    private volatile HttpClient client = build(config);

    private volatile String projectId;

    private volatile String projectSecret;

    private volatile String token;

    private volatile String equipId;

    private PlatformClient() {
    }

    public static PlatformClient get() {
        return INSTANCE;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public synchronized void setConfig(HttpConfig config) {
        this.config = config;
        this.client = build(config);
    }

    public void setProject(String projectId, String projectSecret) {
        this.projectId = projectId;
        this.projectSecret = projectSecret;
    }

    public void setLogin(String token, String equipId) {
        this.token = token;
        this.equipId = equipId;
    }

    /**
     * POSTs the model's JSON to its URL and returns the reply object; devId may be null.
     */
    public JsonObject post(BaseModel model, String devId) throws ServiceException {
        if (StringHelper.isEmpty(model.getUrl())) {
            throw new ServiceException(ADDRESS_UNKNOWN,
                    "no platform address for " + model.getClass().getSimpleName() + "; initialise the SDK first");
        }
        HttpRequest.Builder b = request(model.getUrl()).header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(model), StandardCharsets.UTF_8));
        if (projectId != null) {
            b.header("X-Project-Id", projectId);
        }
        if (projectSecret != null) {
            b.header("X-Project-Secret", projectSecret);
        }
        if (token != null) {
            b.header("X-Token", token);
        }
        String device = devId != null ? devId : equipId;
        if (device != null) {
            b.header("X-Device-Id", device);
        }
        return json(send(b.build()));
    }

    public JsonObject get(String url) throws ServiceException {
        return json(send(request(url).GET().build()));
    }

    public JsonObject put(String url, byte[] body, String contentType) throws ServiceException {
        return json(send(request(url).header("Content-Type", contentType)
                .PUT(HttpRequest.BodyPublishers.ofByteArray(body)).build()));
    }

    private HttpRequest.Builder request(String url) throws ServiceException {
        HttpConfig c = config;
        String type = c instanceof HttpClientConfig ? ((HttpClientConfig) c).getHttpType() : null;
        if (!StringHelper.isEmpty(type) && url.indexOf("://") > 0) {
            url = type + url.substring(url.indexOf("://"));
        }
        try {
            return HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofMillis(c.getReadTimeout()));
        } catch (IllegalArgumentException e) {
            throw new ServiceException(ADDRESS_UNKNOWN, "bad platform address " + url);
        }
    }

    /**
     * Tries once plus the configured retry count; a failure of every attempt becomes a
     * ServiceException 10001.
     */
    private String send(HttpRequest req) throws ServiceException {
        int attempts = 1 + Math.max(0, config.getRetry());
        IOException last = null;
        for (int i = 0; i < attempts; i++) {
            try {
                HttpResponse<String> resp = client.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                if (resp.statusCode() != 200) {
                    throw new ServiceException(NETWORK_ERROR, "HTTP " + resp.statusCode() + " from " + req.uri());
                }
                return resp.body();
            } catch (IOException e) {
                last = e;
                logger.warn("request to {} failed (attempt {} of {}): {}", req.uri(), i + 1, attempts, e.toString());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ServiceException(NETWORK_ERROR, "interrupted: " + req.uri());
            }
        }
        throw new ServiceException(NETWORK_ERROR, "network error: " + req.uri() + ": " + last);
    }

    private static JsonObject json(String body) throws ServiceException {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ServiceException(NETWORK_ERROR, "platform reply is not a JSON object");
        }
    }

    private static HttpClient build(HttpConfig c) {
        HttpClient.Builder b = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                .connectTimeout(Duration.ofMillis(c.getConnectTimeout()));
        if (c instanceof HttpClientConfig) {
            HttpClientConfig hc = (HttpClientConfig) c;
            if (!StringHelper.isEmpty(hc.getProxyIp()) && hc.getProxyPort() > 0) {
                b.proxy(ProxySelector.of(new InetSocketAddress(hc.getProxyIp(), hc.getProxyPort())));
            }
        }
        return b.build();
    }
}
