/*
 * Gathers device, SIM, network and install details, and builds the base parameter map that the
 * List and JSON variants copy. Instance methods use the stored context and the shared
 * ReadingJoyApp.sysService store for screen size and install id; static methods take a context on
 * each call. Telephony lookups are wrapped in try blocks, so a missing service, a refused
 * permission or a thrown error returns an empty string instead of propagating. Screen size prefers
 * stored values over the live display metrics.
 */
package cn.velvinor.service.iydsys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

/**
 * Facts about the phone, its SIM cards and this install, and the device parameters sent with
 * every request. Values the system refuses to give are "".
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** Stores the screen size; false when the store cannot be written. */
    public boolean storeScreenSize(int width, int height) {
        // commit writes synchronously and reports whether it succeeded, which is what the boolean
        // carries.
        return ReadingJoyApp.sysService.edit().putInt("screen_width", width)
                .putInt("screen_height", height).commit();
    }

    public int getScreenWidth() {
        // A stored width wins. The display's current width is only the default when nothing is
        // stored, so a stored value does not follow rotation.
        return ReadingJoyApp.sysService.getInt("screen_width", metrics().widthPixels);
    }

    public int getScreenHeight() {
        return ReadingJoyApp.sysService.getInt("screen_height", metrics().heightPixels);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** IMSI of the SIM in use. */
    public String getSubscriberId() {
        // Catching Exception also covers the SecurityException thrown when the phone-state
        // permission is missing.
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /** IMSI the system reports for the default data SIM. */
    public String getIMSI() {
        try {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return "";
            }
            // createForSubscriptionId binds a TelephonyManager to the default data subscription,
            // so on a dual-SIM phone this can differ from getSubscriberId.
            return nonNull(tm.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId()).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getSimSerialNumber() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : nonNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /** Serial number of the default data SIM. */
    public String getSysSerialNumber() {
        try {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return "";
            }
            return nonNull(tm.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId()).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when the service is absent, the call is refused, or the slot has no active SIM;
     * callers turn null into "".
     */
    private SubscriptionInfo slot(int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (Exception e) {
            return null;
        }
    }

    /** IMSI of the SIM in the slot (0 or 1). */
    public String getSlotImsi(int slot) {
        SubscriptionInfo info = slot(slot);
        try {
            // If telephony() returns null, the call throws inside the try and also gives "".
            return info == null ? "" : nonNull(telephony().createForSubscriptionId(info.getSubscriptionId()).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getSlotSerialNumber(int slot) {
        SubscriptionInfo info = slot(slot);
        try {
            // Reads the ICCID directly from the subscription info rather than through
            // TelephonyManager.
            return info == null ? "" : nonNull(info.getIccId());
        } catch (Exception e) {
            return "";
        }
    }

    /** Random id made once per install. */
    public String getInstallId() {
        // The first call stores a new random UUID; later calls return whatever the store holds
        // under install_id.
        String id = ReadingJoyApp.sysService.getString("install_id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            ReadingJoyApp.sysService.putString("install_id", id);
        }
        return id;
    }

    public void sendSms(String to, String serviceCenter, String text, PendingIntent sent, PendingIntent delivered) {
        // No exception is caught here, so a missing SMS permission reaches the caller. The pending
        // intents, when given, fire on the sent and delivered results.
        SmsManager.getDefault().sendTextMessage(to, serviceCenter, text, sent, delivered);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Sales channel of this build (manifest meta-data "channel"). */
    public static String getChannel(Context ctx) {
        // A value equal to the literal "channel" is replaced by a fixed default; any other value,
        // null included, passes through unchanged.
        String channel = AppConfig.getValue("channel");
        return "channel".equals(channel) ? "iyd" : channel;
    }

    private static PackageInfo packageInfo(Context ctx) throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }

    public static String getClientVersion(Context ctx) {
        try {
            // Any package lookup failure gives "" here and 0 in getVersionCode.
            return nonNull(packageInfo(ctx).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context ctx) {
        try {
            return packageInfo(ctx).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getProductName(Context ctx) {
        return AppConfig.getValue("product");
    }

    public static String getAppId(Context ctx) {
        return UserManager.getAppId();
    }

    public static String getSessionId(Context ctx) {
        return UserManager.getSessionId();
    }

    /** Device id; the Android id where the IMEI is not given. */
    public static String getImei(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The IMEI request may be refused, so the exception path is expected. A null or empty
            // IMEI also falls through to ANDROID_ID.
            String imei = tm == null ? null : tm.getImei();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (Exception e) {
            // not allowed
        }
        // ANDROID_ID is the fallback, and a null result becomes "".
        return nonNull(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Name of the network in use ("wifi", an APN name, or ""). */
    public static String getApn(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Wi-Fi reports "wifi". Otherwise the network's extra info is lower-cased, e.g. "3GNET"
        // becomes "3gnet"; with no active network the result is "".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return nonNull(info.getExtraInfo()).toLowerCase();
    }

    public static File getRootDirectory(Context ctx) {
        // The context is not used; the result is always the shared external storage root.
        return Environment.getExternalStorageDirectory();
    }

    /** The device parameters every request carries. */
    public static Map<String, String> getBaseParamMap(Context ctx) {
        // Builds a fresh DeviceInfo on each call. The LinkedHashMap keeps the insertion order
        // below, which getBaseParamList copies pair by pair.
        DeviceInfo info = new DeviceInfo(ctx);
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("version", UserManager.getVersion());
        map.put("clientVersion", getClientVersion(ctx));
        map.put("channel_id", getChannel(ctx));
        map.put("appid", UserManager.getAppId());
        map.put("os", "android");
        map.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", Build.MODEL);
        map.put("brand", Build.MANUFACTURER);
        map.put("screenW", String.valueOf(info.getScreenWidth()));
        map.put("screenH", String.valueOf(info.getScreenHeight()));
        // imsi comes from getSubscriberId, not from the default-data-SIM lookup in getIMSI.
        map.put("imsi", info.getSubscriberId());
        map.put("imei", getImei(ctx));
        map.put("apn", getApn(ctx));
        map.put("installId", info.getInstallId());
        return map;
    }

    public static List<NameValuePair> getBaseParamList(Context ctx) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : getBaseParamMap(ctx).entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    public static JSONObject getBaseParamJson(Context ctx) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : getBaseParamMap(ctx).entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
