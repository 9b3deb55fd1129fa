package net.sylatec.android.phoneinfo;

import android.content.Context;
import android.provider.Settings;

import cn.velvinor.service.util.Md5Utils;

/**
 * Identity of this device for the flow pages: machineKey is the MD5 of the Android id, or null
 * when the device gives none.
 */
public class PhoneInfoGenerator {
    private static PhoneInfoGenerator instance;
    public final String machineKey;

    private PhoneInfoGenerator(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        machineKey = androidId == null ? null : Md5Utils.getMD5String(androidId);
    }

    public static synchronized PhoneInfoGenerator getInstance(Context context) {
        if (instance == null)
            instance = new PhoneInfoGenerator(context.getApplicationContext() == null ? context : context.getApplicationContext());
        return instance;
    }
}
