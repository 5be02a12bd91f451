// Stand-in for the esign utils library: JSON binding with Gson; field names are the JSON keys.
package esign.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class JsonHelper {

    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static <T> T fromJson(JsonObject json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T toBean(JsonObject json, Class<T> type) {
        return fromJson(json, type);
    }

    /**
     * null gives "null".
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
