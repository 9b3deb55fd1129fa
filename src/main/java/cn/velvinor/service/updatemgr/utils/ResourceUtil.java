package cn.velvinor.service.updatemgr.utils;

import android.content.Context;

/** Drawable ids by name, from the app's R package; 0 when there is none. */
public class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", "com.iyd.reader.ReadingJoySWSW.junbo");
    }
}
