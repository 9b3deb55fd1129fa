package net.sylatec.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON of the flow requests and replies (Gson, field names as declared).
 */
public final class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object entity) {
        return gson.toJson(entity);
    }

    /** The parsed entity, or null when json is not of that shape. */
    public <T> T getEntity(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
