/*
 * Defines the provider's root content URI and the two table URIs, bookcitybook and importbook,
 * that callers pass to the provider.
 */
package cn.velvinor.provider.lastreadbook;

import android.net.Uri;

public class LastReadBookContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.lastReadBook");

    public static final Uri BOOK_CITY_URI = Uri.withAppendedPath(LastReadBookContract.CONTENT_URI,
            "bookcitybook");

    public static final Uri IMPORT_BOOK_URI = Uri.withAppendedPath(LastReadBookContract.CONTENT_URI,
            "importbook");

}
