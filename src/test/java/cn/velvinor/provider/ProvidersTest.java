/*
 * Exercises the content providers through the application's ContentResolver, by authority and
 * table name as any client would. roundTrip inserts one row keyed by a prefixed value, reads it
 * back with read, updates one column, deletes the row and checks that it is gone, asserting each
 * step's result count. Some tests add table-specific rules. Chapters are inserted and deleted in
 * bulk, the two book stores are kept in separate databases, and a last-read table rejects rows
 * without a url and duplicate books.
 */
package cn.velvinor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each of the 14 providers as the manifest declares it: a row inserted through the table's URI is
 * found by a query, changed by an update and gone after a delete (every table of the provider).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Insert, query, update and delete one row of content://authority/table keyed by key=value. */
    private static void roundTrip(String authority, String table, String key, String value, String column, String... more) {
        Uri uri = Uri.parse("content://" + authority + "/" + table);
        // The pt- prefix sets the key apart from the plain values used in the extra columns; for
        // example, key b1 becomes pt-b1 while a bookid extra stays b1.
        value = "pt-" + value;
        ContentValues values = new ContentValues();
        values.put(key, value);
        // The column starts as before and must read after once updated, which shows the update
        // reached the inserted row.
        values.put(column, "before");
        // more holds column and value pairs. The condition i + 1 < more.length stops at the last
        // full pair, so an odd trailing name is ignored. For example, userid, u1, sortid, 1 adds
        // two columns.
        for (int i = 0; i + 1 < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        assertNotNull(uri + " insert", resolver().insert(uri, values));
        assertEquals(uri + " query", "before", read(uri, key, value, column));
        ContentValues change = new ContentValues();
        change.put(column, "after");
        // Update and delete both select with key=? and the value bound as an argument, and each
        // must report exactly 1 row, so a second row with the same key would fail here.
        assertEquals(uri + " update", 1, resolver().update(uri, change, key + "=?", new String[]{value}));
        assertEquals(uri + " query after update", "after", read(uri, key, value, column));
        assertEquals(uri + " delete", 1, resolver().delete(uri, key + "=?", new String[]{value}));
        assertEquals(uri + " query after delete", null, read(uri, key, value, column));
    }

    /**
     * Queries all columns for rows matching the key and returns the column from the first row, or
     * null when no row matches. The finally block closes the cursor even when
     * getColumnIndexOrThrow throws for an unknown column.
     */
    private static String read(Uri uri, String key, String value, String column) {
        Cursor c = resolver().query(uri, null, key + "=?", new String[]{value}, null);
        assertNotNull(uri + " cursor", c);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void bookCity() {
        String a = "com.readingjoy.SWSW.bookcity";
        roundTrip(a, "mybooks", "bookid", "b1", "bookname", "userid", "u1", "sortid", "1");
        roundTrip(a, "chapterlist", "chapterid", "c1", "name", "bookid", "b1", "userid", "u1");
        roundTrip(a, "mylist", "listtype", "top", "data");
        roundTrip(a, "recommendList", "bookid", "b1", "reason");
        roundTrip(a, "tagList", "serverId", "s1", "name");
        roundTrip(a, "cmreaderList", "bookId", "b1", "cmBookId");
        // All three chapter rows share bookid bulk, so bulkInsert must report 3 and one delete by
        // bookid must remove all 3.
        ContentValues[] many = new ContentValues[3];
        for (int i = 0; i < many.length; i++) {
            many[i] = new ContentValues();
            many[i].put("bookid", "bulk");
            many[i].put("chapterid", "c" + i);
        }
        Uri chapters = Uri.parse("content://" + a + "/chapterlist");
        assertEquals(3, resolver().bulkInsert(chapters, many));
        assertEquals(3, resolver().delete(chapters, "bookid=?", new String[]{"bulk"}));
        // The member store (ProviderUris): the same tables in a database of its own.
        String m = "com.readingjoy.SWSW.subscriptionBookcity";
        roundTrip(m, "mybooks", "bookid", "m1", "bookname", "userid", "u1", "sortid", "1");
        roundTrip(m, "chapterlist", "chapterid", "c1", "name", "bookid", "m1", "userid", "u1");
        roundTrip(m, "recommendList", "bookid", "m1", "reason");
        roundTrip(m, "tagList", "serverId", "s1", "name");
        ContentValues member = new ContentValues();
        member.put("bookid", "m2");
        // The returned URI carries the member authority, and the bookcity mybooks table has no m2
        // row, so an insert on one store does not appear in the other.
        assertEquals(m, resolver().insert(Uri.parse("content://" + m + "/mybooks"), member).getAuthority());
        assertEquals(null, read(Uri.parse("content://" + a + "/mybooks"), "bookid", "m2", "bookid"));
    }

    @Test
    public void bookUpdate() {
        roundTrip("com.readingjoy.SWSW.bookupdate", "mybooks", "bookid", "b1", "chaptername");
    }

    @Test
    public void cloud() {
        String a = "com.readingjoy.SWSW.cloud";
        // Each Cloud table has its own key and user column names, so the arguments name the
        // columns of that table.
        roundTrip(a, "Cloud_version", "name", "shelf", "userid");
        roundTrip(a, "Cloud_setting", "name", "font", "newvalue", "userid", "u1");
        roundTrip(a, "Cloud_shelfdata", "resId", "b1", "resName", "userid", "u1");
        roundTrip(a, "Cloud_shelf_menu", "id", "m1", "name", "userid", "u1");
        roundTrip(a, "Cloud_book_cover", "bookid", "b1", "url", "userid", "u1");
        roundTrip(a, "Cloud_auto_bookmark", "bookId", "b1", "localValue", "userId", "u1");
        roundTrip(a, "Cloud_manual_bookmark", "bookId", "b1", "chapterName", "userId", "u1");
        roundTrip(a, "Cloud_notes", "clientUUID", "n1", "comment", "userId", "u1");
        roundTrip(a, "Cloud_knowledge_favorite", "id", "k1", "state", "curUserId", "u1");
    }

    @Test
    public void iydPay() {
        // The key is URL text, prefixed like every other key, so rows of payment are keyed by a
        // string.
        roundTrip("com.readingjoy.SWSW.jubo.iydpay", "payment", "key", "http://pay.example/a", "etag");
    }

    @Test
    public void knowledge() {
        String a = "com.readingjoy.SWSW.knowledge";
        // The four knowledge list tables accept the same columns, so one loop covers them.
        for (String table : new String[]{"knowledgeAttention", "knowledgeFavorite", "knowledgeHot", "knowledgeLatest"}) {
            roundTrip(a, table, "id", "k1", "title", "curUserId", "u1");
        }
        roundTrip(a, "knowledgeTag", "id", "t1", "name", "curUserId", "u1");
    }

    @Test
    public void lastReadBook() {
        roundTrip("com.readingjoy.SWSW.lastReadBook", "bookcitybook", "bookid", "b1", "bookname", "url", "/b1");
        roundTrip("com.readingjoy.SWSW.lastReadBook", "importbook", "bookid", "b1", "bookname", "url", "/b1");
        // A book read from the store is kept once, and a row needs its name and url.
        Uri books = Uri.parse("content://com.readingjoy.SWSW.lastReadBook/bookcitybook");
        ContentValues book = new ContentValues();
        book.put("bookid", "b2");
        book.put("bookname", "Two");
        // Without a url, the insert returns null instead of a URI.
        assertEquals(null, resolver().insert(books, book));
        book.put("url", "/b2");
        assertNotNull(resolver().insert(books, book));
        // Inserting the same book again also returns null, so one row exists and the delete
        // removes exactly 1.
        assertEquals(null, resolver().insert(books, book));
        assertEquals(1, resolver().delete(books, "bookid=?", new String[]{"b2"}));
    }

    @Test
    public void note105() {
        roundTrip("com.readingjoy.SWSW.note105", "bookmark", "bookid", "b1", "chaptername", "type", "100");
    }

    @Test
    public void search() {
        for (String table : new String[]{"searchContent_hot", "searchContent_recomm", "searchContent_search"}) {
            roundTrip("com.readingjoy.SWSW.search", table, "bookid", "b1", "bookname");
        }
    }

    @Test
    public void subscriptionLastReadBook() {
        roundTrip("com.readingjoy.SWSW.subscriptionLastReadBook", "bookcitybook", "bookid", "b1", "bookname", "url", "/b1");
    }

    @Test
    public void subscriptionNote105() {
        roundTrip("com.readingjoy.SWSW.subscriptionNote105", "bookmark", "bookid", "b1", "chaptername", "type", "100");
    }

    @Test
    public void subscriptionWebReader() {
        roundTrip("com.readingjoy.SWSW.subscriptionWebreader", "web_bookmark", "book_id", "b1", "chapter_name", "_type", "1");
    }

    @Test
    public void webReader() {
        roundTrip("com.readingjoy.SWSW.webreader", "web_bookmark", "book_id", "b1", "chapter_name", "_type", "2");
        roundTrip("com.readingjoy.SWSW.webreader", "web_bookmark_image", "image_name", "p.png", "image_action", "book_id", "b1");
    }

    @Test
    public void webReaderEdit() {
        roundTrip("com.readingjoy.SWSW.webreaderedit", "bookNoteEdit", "clientId", "n1", "bookname", "bookId", "b1");
        roundTrip("com.readingjoy.SWSW.webreaderedit", "bookNoteEditAction", "clientId", "n1", "doAction", "bookId", "b1");
    }
}
