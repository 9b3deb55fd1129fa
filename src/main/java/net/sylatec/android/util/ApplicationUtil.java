/*
 * Checks whether a package is installed by asking the package manager for its application info.
 */
package net.sylatec.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-application checks.
 */
public final class ApplicationUtil {
    private ApplicationUtil() {
    }

    /** True when the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        // A null context or a null or empty name gives false without a lookup.
        if (context == null || packageName == null || packageName.length() == 0)
            return false;
        try {
            // Flags 0 asks for no extra data; an unknown package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
