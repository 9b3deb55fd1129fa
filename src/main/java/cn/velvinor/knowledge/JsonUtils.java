package cn.velvinor.knowledge;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.AppConfig;
import cn.velvinor.service.util.Md5Utils;

/**
 * Puts values into the JSON pushed to the knowledge page; a failing put leaves the key out.
 */
final class JsonUtils {
    private JsonUtils() {
    }

    static void putString(JSONObject obj, String value, String key) {
        try {
            obj.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void putInt(JSONObject obj, int value, String key) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void putBoolean(JSONObject obj, boolean value, String key) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A server time in seconds (or milliseconds) as "yyyy-MM-dd HH:mm"; other text as is. */
    static void putDate(JSONObject obj, String value, String key) {
        String text = value;
        if (value != null && value.matches("\\d{9,13}")) {
            long time = Long.parseLong(value);
            if (value.length() <= 10)
                time *= 1000;
            text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        }
        putString(obj, text, key);
    }

    /** An image URL as its cached file (imageCacheDir + md5 of the URL) once that is present. */
    static void putImageUrl(JSONObject obj, String url, String key) {
        String value = url;
        if (url != null && url.length() > 0) {
            File cached = new File(AppConfig.imageCacheDir + Md5Utils.getMD5String(url));
            if (cached.exists())
                value = "file://" + cached.getAbsolutePath();
        }
        putString(obj, value, key);
    }
}
