// Stand-in for the esign model-adapter library: the platform's addresses, loaded from its API info URL.
package esign.utils.modeladapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import esign.utils.StringHelper;
import esign.utils.exception.ServiceException;
import esign.utils.httpclient.PlatformClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AddressRegistry {

    private static final Logger logger = LoggerFactory.getLogger(AddressRegistry.class);

    private static final Set<String> registered = ConcurrentHashMap.newKeySet();

    private static volatile Map<String, String> addresses = Map.of();

    private AddressRegistry() {
    }

    /**
     * Names the model types whose addresses are served.
     */
    public static void register(Enum<?>[] types) {
        for (Enum<?> t : types) {
            registered.add(t.name());
        }
    }

    /**
     * GETs the API info URL (a JSON object from model type name to absolute URL) and replaces the
     * loaded addresses with it.
     */
    public static void load(String apiInfoUrl) throws ServiceException {
        if (StringHelper.isEmpty(apiInfoUrl)) {
            throw new ServiceException(2008, "API info URL is empty");
        }
        JsonObject info = PlatformClient.get().get(apiInfoUrl);
        Map<String, String> loaded = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                loaded.put(e.getKey(), e.getValue().getAsString());
            }
        }
        addresses = loaded;
        logger.info("loaded {} platform addresses from {}", loaded.size(), apiInfoUrl);
    }

    /**
     * The address of a registered model type, or null when it is not registered or not loaded.
     */
    public static String url(String typeName) {
        return registered.contains(typeName) ? addresses.get(typeName) : null;
    }
}
