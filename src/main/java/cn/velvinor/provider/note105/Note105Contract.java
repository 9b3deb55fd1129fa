/*
 * Holds the bookmark provider's content URIs; BOOKMARK_URI adds the bookmark table path to the
 * authority root.
 */
package cn.velvinor.provider.note105;

import android.net.Uri;

public class Note105Contract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.note105");
    public static final Uri BOOKMARK_URI;

    static {
        BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI, "bookmark");
    }
}
