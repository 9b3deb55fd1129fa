package cn.velvinor.service.dulmgr.util;

import android.content.Context;

/** Resource ids by name, from the app's R package; 0 when there is none. */
public class ResourceUtil {
    static final String R_PACKAGE = "com.iyd.reader.ReadingJoySWSW.junbo";

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", R_PACKAGE);
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", R_PACKAGE);
    }
}
