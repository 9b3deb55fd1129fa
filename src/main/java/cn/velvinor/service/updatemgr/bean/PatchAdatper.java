/*
 * Builds a Patch from one JSON object key by key, so absent keys become defaults instead of
 * failing. A non-object element throws from getAsJsonObject.
 */
package cn.velvinor.service.updatemgr.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Reads a Patch from the server's JSON; missing fields stay 0/null, checkTime is when it was read. */
public class PatchAdatper implements JsonDeserializer<Patch> {
    @Override
    public Patch deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        JsonObject o = json.getAsJsonObject();
        Patch p = new Patch();
        p.set(o.has("build") ? o.get("build").getAsInt() : 0, str(o, "cmd"),
                o.has("updateMethod") ? o.get("updateMethod").getAsInt() : 0,
                o.has("checkTime") ? o.get("checkTime").getAsLong() : System.currentTimeMillis(),
                str(o, "url"), str(o, "md5"));
        return p;
    }

    private static String str(JsonObject o, String k) {
        // Gives null for an absent key or a JSON null. A number value comes back as its text.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
