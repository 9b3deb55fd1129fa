/*
 * Authority root and mybooks table URI for the book-update provider.
 */
package cn.velvinor.provider.bookupdate;

import android.net.Uri;

public class BookUpdateUris {
    public final static Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.bookupdate");

    public final static Uri MYBOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");

}
