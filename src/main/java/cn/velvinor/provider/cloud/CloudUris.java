/*
 * Names the Cloud.db file, its nine tables and the content URIs for them. Each table URI is the
 * root URI with the table name appended as one path segment. CloudProvider registers the same
 * names with its UriMatcher, so each table name is at once the SQL table, the URI path and the
 * match key. Renaming one changes all three, and existing databases only gain the renamed table
 * after a schema version change.
 */
package cn.velvinor.provider.cloud;

import android.net.Uri;

public class CloudUris {

    /**
     * Database file name; CloudProvider also uses it as the key when it registers the database and
     * later looks it up in a session.
     */
    public final static String CLOUD_DB_NAME = "Cloud.db";

    public final static String VERSION_TABLE_NAME = "Cloud_version";

    public final static String SHELFDATA_TABLE_NAME = "Cloud_shelfdata";

    public final static String SHELF_MENU_TABLE_NAME = "Cloud_shelf_menu";

    public final static String KNOWLEDGE_FAVORITE = "Cloud_knowledge_favorite";

    public final static String AUTO_BOOKMARK_TABLE_NAME = "Cloud_auto_bookmark";

    public final static String BOOK_COVER_TABLE_NAME = "Cloud_book_cover";

    public final static String MANUAL_BOOKMARK_TABLE_NAME = "Cloud_manual_bookmark";

    public final static String CLOUD_SETTING_TABLE_NAME = "Cloud_setting";

    public final static String NOTES_TABLE_NAME = "Cloud_notes";

    /**
     * Root of every table URI below and the single URI on which CloudProvider announces changes.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.cloud");

    public final static Uri AUTO_BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI,
            AUTO_BOOKMARK_TABLE_NAME);

    public final static Uri BOOK_COVER_URI = Uri.withAppendedPath(CONTENT_URI,
            BOOK_COVER_TABLE_NAME);

    public final static Uri MANUAL_BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI,
            MANUAL_BOOKMARK_TABLE_NAME);

    public final static Uri NOTES_URI = Uri.withAppendedPath(CONTENT_URI, NOTES_TABLE_NAME);

    public final static Uri VERSION_URI = Uri.withAppendedPath(CONTENT_URI, VERSION_TABLE_NAME);

    public final static Uri SETTING_URI = Uri
            .withAppendedPath(CONTENT_URI, CLOUD_SETTING_TABLE_NAME);

    public final static Uri SHELF_MENU_URI = Uri.withAppendedPath(CONTENT_URI,
            SHELF_MENU_TABLE_NAME);

    public final static Uri SHELFDATA_URI = Uri.withAppendedPath(CONTENT_URI, SHELFDATA_TABLE_NAME);

    // 知识库收藏
    public final static Uri KNOWLEDGE_FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI,
            KNOWLEDGE_FAVORITE);

}
