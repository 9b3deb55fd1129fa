/*
 * Holds the search provider's content URIs. Each one adds a table name to the authority root and
 * matches a path that SearchProvider registers.
 */
package cn.velvinor.provider.search;

import android.net.Uri;

public class SearchContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.search");
    public static final Uri HOT_URI;
    public static final Uri RECOMM_URI;
    public static final Uri SEARCH_URI;

    static {
        HOT_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_hot");
        RECOMM_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_recomm");
        SEARCH_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_search");
    }
}
