/*
 * Reads and writes one user's bookshelf through the Android ContentResolver. Book rows live at
 * ProviderUris.BOOK_URI, chapter rows at CHAPTER_URI and group rows at GROUP_URI, and deleteBook
 * also deletes at BOOK_RECORD_URI. Almost every query and write is scoped by a user id passed in
 * by the caller; createGroup is the exception and takes it from UserManager instead. Readers copy
 * cursor columns into BookEntry, ChapterInfo or BookGroup objects using one fixed column-to-field
 * mapping, and insertBook and updateBook write that same mapping back, so a row keeps its values
 * through a round trip. Resolver failures are caught and printed, and callers see them only as
 * null, -1, 0 or an empty or partial list.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.ProviderUris;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class BookDao implements BookDataHelperInterface {

    /**
     * Wraps getBook and replaces a null publisher or category with "" so callers can use those two
     * fields without null checks. Because publisher is read from the comment column and category
     * from the pyname column, a row whose comment is NULL gives publisher "" here but null from
     * getBook.
     */
    public BookEntry getBookInfo(Context context, String bookId, String userId) {
        // The lock is the Object class literal, which is a single monitor for the whole JVM.
        // Concurrent getBookInfo calls therefore run one at a time, and they also wait on any
        // other code that synchronizes on Object.class. None of the other methods in this class
        // take this lock.
        synchronized (Object.class) {
            BookEntry book = null;
            try {
                book = getBook(context, bookId, userId);
                if (book != null) {
                    book.publisher = book.publisher == null ? "" : book.publisher;
                    book.category = book.category == null ? "" : book.category;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when no row matches this bookId and userId, or when the lookup fails.
            return book;
        }
    }

    /**
     * Returns the bookstatus column of the book row that matches bookId and userId. The result is
     * null for a null or empty bookId, for a missing row and for a NULL column, so callers must
     * check for null before comparing.
     */
    public String getBookStatus(Context context, String bookId, String userId) {
        String bookStatus = null;
        // The empty-id check returns early so no query is sent for an id that cannot match a row.
        if (bookId == null || bookId.equals("")) {
            return bookStatus;
        }
        BookEntry book = getBook(context, bookId, userId);
        if (book != null) {
            bookStatus = book.bookStatus;
        }
        return bookStatus;
    }

    /**
     * Deletes at BOOK_RECORD_URI, while removeBook deletes at BOOK_URI with the same bookid/userid
     * selection, so the two calls touch different tables. Returns the count the resolver reports,
     * or -1 when the call throws.
     */
    public int deleteBook(Context context, String bookId, String userId) {
        int count = -1;
        String[] params = new String[]{bookId, userId};
        try {

            count = context.getContentResolver().delete(ProviderUris.BOOK_RECORD_URI, "bookid=? and userid=?", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取导入书籍数据
     */
    public List<BookEntry> getImportedBooks(Context context, String userId) {
        // Collects the user's book rows whose bookstatus is the literal "import". Returns null
        // when the resolver gives a null cursor or the query throws before the list is created,
        // and returns an empty list when no row matches.
        Cursor c = null;
        List<BookEntry> books = null;
        try {
            String[] params = new String[]{userId, "import"};
            // The rows are ordered by pyname, the column insertBook and updateBookNames fill from
            // entry.category or pyName, so the list order follows that field and not the display
            // name.
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid = ? and bookstatus = ?", params,
                    "pyname");
            if (c != null) {
                books = new ArrayList<BookEntry>();
                while (c.moveToNext()) {
                    BookEntry entry = new BookEntry();
                    entry._id = c.getInt(c.getColumnIndex("_id"));
                    entry.author = c.getString(c.getColumnIndex("bookauthor"));
                    // Several fields come from columns with different names: cover from
                    // bookcategory, summary from bookcategoryid, publisher from comment, sortType
                    // from isread, category from pyname and bookType from starlevel. insertBook
                    // writes the same pairs back, so any change to this mapping has to be made on
                    // both sides and in every reader below.
                    entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                    entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                    entry.bookId = c.getString(c.getColumnIndex("bookid"));
                    entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                    entry.publisher = c.getString(c.getColumnIndex("comment"));
                    entry.date = c.getLong(c.getColumnIndex("date"));
                    entry.icon = c.getString(c.getColumnIndex("icon"));
                    entry.sortType = c.getInt(c.getColumnIndex("isread"));
                    entry.name = c.getString(c.getColumnIndex("bookname"));
                    entry.category = c.getString(c.getColumnIndex("pyname"));
                    entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                    entry.size = c.getLong(c.getColumnIndex("size"));
                    entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                    entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                    entry.tag = c.getString(c.getColumnIndex("tag"));
                    entry.url = c.getString(c.getColumnIndex("url"));
                    books.add(entry);
                }
            }
            // A return inside try still runs the finally block, so the cursor is closed before the
            // list reaches the caller.
            return books;
        } catch (Exception e) {
            // When a column read throws partway through the loop, books already holds the entries
            // built so far, and that partial list is what the final return hands back.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * 根据照tag获取对应书籍
     */
    public List<BookEntry> getBooksByTag(Context context, String userId, String tag) {
        // Returns the user's rows whose tag equals the given tag, sorted by pyname. getTaggedBooks
        // runs the same selection without a sort order. Null and partial-list results follow the
        // same rules as getImportedBooks.
        Cursor c = null;
        List<BookEntry> books = null;
        try {
            String[] params = new String[]{userId, tag};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid = ? and tag = ?", params, "pyname");
            if (c != null) {
                books = new ArrayList<BookEntry>();
                while (c.moveToNext()) {
                    BookEntry entry = new BookEntry();
                    entry._id = c.getInt(c.getColumnIndex("_id"));
                    entry.author = c.getString(c.getColumnIndex("bookauthor"));
                    entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                    entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                    entry.bookId = c.getString(c.getColumnIndex("bookid"));
                    entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                    entry.publisher = c.getString(c.getColumnIndex("comment"));
                    entry.date = c.getLong(c.getColumnIndex("date"));
                    entry.icon = c.getString(c.getColumnIndex("icon"));
                    entry.sortType = c.getInt(c.getColumnIndex("isread"));
                    entry.name = c.getString(c.getColumnIndex("bookname"));
                    entry.category = c.getString(c.getColumnIndex("pyname"));
                    entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                    entry.size = c.getLong(c.getColumnIndex("size"));
                    entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                    entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                    entry.tag = c.getString(c.getColumnIndex("tag"));
                    entry.url = c.getString(c.getColumnIndex("url"));
                    books.add(entry);
                }
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * Returns "" rather than null when no row matches, which is unlike the other single-book
     * getters here. A row whose bookname is NULL still yields null.
     */
    public String getBookName(Context context, String bookId, String userId) {
        BookEntry book = getBook(context, bookId, userId);
        if (book != null) {
            return book.name;
        }
        return "";
    }

    /**
     * 获取标签不是iydBiJi的书籍，按拼音名排序
     */
    public List<BookEntry> getBooksWithoutTag(Context context, String userId) {
        // Returns the user's rows whose tag is anything but "iydBiJi", sorted by pyname. Under SQL
        // comparison rules, a row whose tag is NULL also fails "tag != ?" and so is left out of
        // the list.
        Cursor c = null;
        List<BookEntry> books = null;
        try {
            String[] params = new String[]{userId, "iydBiJi"};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid = ? and tag != ?", params, "pyname");
            if (c != null) {
                books = new ArrayList<BookEntry>();
                while (c.moveToNext()) {
                    BookEntry entry = new BookEntry();
                    entry._id = c.getInt(c.getColumnIndex("_id"));
                    entry.author = c.getString(c.getColumnIndex("bookauthor"));
                    entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                    entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                    entry.bookId = c.getString(c.getColumnIndex("bookid"));
                    entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                    entry.publisher = c.getString(c.getColumnIndex("comment"));
                    entry.date = c.getLong(c.getColumnIndex("date"));
                    entry.icon = c.getString(c.getColumnIndex("icon"));
                    entry.sortType = c.getInt(c.getColumnIndex("isread"));
                    entry.name = c.getString(c.getColumnIndex("bookname"));
                    entry.category = c.getString(c.getColumnIndex("pyname"));
                    entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                    entry.size = c.getLong(c.getColumnIndex("size"));
                    entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                    entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                    entry.tag = c.getString(c.getColumnIndex("tag"));
                    entry.url = c.getString(c.getColumnIndex("url"));
                    books.add(entry);
                }
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * Builds one book row from entry plus userId and inserts it at BOOK_URI. It uses the readers'
     * mapping in reverse; for example, entry.category goes to pyname and entry.publisher to
     * comment. _id is not written, so the provider decides it. entry is read before the try and
     * must not be null. Returns the Uri from the resolver, or null when the insert throws.
     */
    public Uri insertBook(Context context, String userId, BookEntry entry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookid", entry.bookId);
        contentValues.put("bookname", entry.name);
        contentValues.put("bookauthor", entry.author);
        contentValues.put("bookstatus", entry.bookStatus);
        contentValues.put("bookcategory", entry.cover);
        contentValues.put("bookcategoryid", entry.summary);
        contentValues.put("starlevel", entry.bookType);
        contentValues.put("url", entry.url);
        contentValues.put("date", entry.date);
        contentValues.put("userid", userId);
        contentValues.put("pyname", entry.category);
        contentValues.put("sortLetter", entry.sortLetter);
        contentValues.put("isread", entry.sortType);
        contentValues.put("icon", entry.icon);
        contentValues.put("sortid", entry.sortId);
        contentValues.put("size", entry.size);
        contentValues.put("tag", entry.tag);

        contentValues.put("comment", entry.publisher);
        Uri resultUri = null;
        try {
            resultUri = context.getContentResolver().insert(ProviderUris.BOOK_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUri;
    }

    /**
     * Returns every book row of the user with no sort order, so the order is whatever the provider
     * returns. The result is null when the cursor is null or the query throws before the list
     * exists. When a read fails mid-loop, the rows built so far are returned.
     */
    public List<BookEntry> getBooks(Context context, String userId) {
        Cursor c = null;
        List<BookEntry> books = null;
        try {
            String[] params = new String[]{userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid=?", params, null);
            if (c != null) {
                books = new ArrayList<BookEntry>();
                while (c.moveToNext()) {
                    BookEntry entry = new BookEntry();
                    entry._id = c.getInt(c.getColumnIndex("_id"));
                    entry.author = c.getString(c.getColumnIndex("bookauthor"));
                    entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                    entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                    entry.bookId = c.getString(c.getColumnIndex("bookid"));
                    entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                    entry.publisher = c.getString(c.getColumnIndex("comment"));
                    entry.date = c.getLong(c.getColumnIndex("date"));
                    entry.icon = c.getString(c.getColumnIndex("icon"));
                    entry.sortType = c.getInt(c.getColumnIndex("isread"));
                    entry.name = c.getString(c.getColumnIndex("bookname"));
                    entry.category = c.getString(c.getColumnIndex("pyname"));
                    entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                    entry.size = c.getLong(c.getColumnIndex("size"));
                    entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                    entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                    entry.tag = c.getString(c.getColumnIndex("tag"));
                    entry.url = c.getString(c.getColumnIndex("url"));
                    books.add(entry);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * Returns only the bookid of each row that passes the filter. The list is created before the
     * query, so the result is never null: it is empty when nothing matches, when the cursor is
     * null or when the query throws.
     */
    public List<String> getBuyBookIds(Context context, String userId) {
        Cursor c = null;
        List<String> books = new ArrayList<String>();
        try {
            String[] params = new String[]{userId};
            // Only userid is bound as an argument, and the other tests are literal SQL. A row
            // passes when sortid is 1 or greater than 7 and bookstatus is '0', 'buy' or
            // 'subscribe'. For example, sortid 8 with 'buy' passes, sortid 3 with 'buy' fails and
            // sortid 1 with 'import' fails.
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid = ? " +
                    "and (sortid = 1 or sortid > 7) and (bookstatus = '0' or bookstatus = 'buy' or bookstatus = 'subscribe')", params, null);
            if (c != null) {
                while (c.moveToNext()) {
                    books.add(c.getString(c.getColumnIndex("bookid")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * Returns the bookid of every row of the user, in provider order. Unlike getBuyBookIds, the
     * result is null when the cursor is null or the query throws before the list is built.
     */
    public List<String> getBookIds(Context context, String userId) {
        Cursor c = null;
        List<String> books = null;
        try {
            String[] params = new String[]{userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid=?", params, null);
            if (c != null) {
                books = new ArrayList<String>();
                while (c.moveToNext()) {
                    String bookId = c.getString(c.getColumnIndex("bookid"));
                    books.add(bookId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return books;
    }

    /**
     * Reads the chapter rows of one book for one user into ChapterInfo objects. The list is
     * created before the query, so it is empty rather than null when no row matches or the query
     * fails.
     */
    public List<ChapterInfo> getChapters(Context context, String bookId, String userId) {
        Cursor c = null;
        List<ChapterInfo> infos = new ArrayList<ChapterInfo>();
        try {
            String[] params = new String[]{bookId, userId};
            // Sorting by orderid returns chapters in the order of the ChapterInfo.order values
            // that insertChapters stored, not in the order the rows were inserted.
            c = context.getContentResolver().query(ProviderUris.CHAPTER_URI, null, "bookid=? and userid=?", params,
                    "orderid");

            if (c != null) {
                while (c.moveToNext()) {
                    ChapterInfo info = new ChapterInfo();
                    info.bookId = c.getString(c.getColumnIndex("bookid"));
                    info.chapterId = c.getString(c.getColumnIndex("chapterid"));
                    info.name = c.getString(c.getColumnIndex("name"));
                    info.order = c.getInt(c.getColumnIndex("orderid"));
                    info.isDown = c.getInt(c.getColumnIndex("isdown"));
                    info.isFree = c.getInt(c.getColumnIndex("isfree"));
                    info.packOrder = c.getInt(c.getColumnIndex("packorder"));
                    // fee is read as a float, to match the float field that insertChapters writes.
                    info.fee = c.getFloat(c.getColumnIndex("fee"));
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return infos;
    }

    /**
     * Deletes only the book row at BOOK_URI. The chapter rows at CHAPTER_URI stay until
     * deleteChapters is called, and the row at BOOK_RECORD_URI stays until deleteBook is called.
     * Returns the deleted count, or -1 when the call throws.
     */
    public int removeBook(Context context, String bookId, String userId) {
        int count = -1;
        String[] params = new String[]{bookId, userId};
        try {
            count = context.getContentResolver().delete(ProviderUris.BOOK_URI, "bookid=? and userid=?", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Rewrites bookname, pyname and sortLetter in one update, so the pyname-sorted lists reflect a
     * renamed book straight away. Returns the number of rows updated: 0 when no row matches bookId
     * and userId, and -1 when the update throws.
     */
    public int updateBookNames(Context context, String bookName, String pyName, String sortLetter,
                               String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("bookname", bookName);
            contentValues.put("pyname", pyName);
            contentValues.put("sortLetter", sortLetter);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Changes date and isread together in a single update, writing both as the strings given.
     * Readers return isread through sortType and date through a long read. The return value
     * follows the 0 / -1 rules of updateBookNames.
     */
    public int updateDateAndReadState(Context context, String dateTime, String isRead, String bookId,
                                      String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date", dateTime);
            contentValues.put("isread", isRead);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * star is written to starlevel, which readers return as bookType, and content is written to
     * comment, which readers return as publisher. Returns the updated count, or -1 when the update
     * throws.
     */
    public int updateStarAndComment(Context context, int star, String content, String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("starlevel", star);
            contentValues.put("comment", content);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Changes only the icon column of the matching row. Returns the updated count, or -1 when the
     * update throws.
     */
    public int updateIcon(Context context, String icon, String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("icon", icon);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * The new tag decides which tag-based lists include the book. Setting it to "iydBiJi" drops
     * the book from getBooksWithoutTag, and setting it to any other value puts the book in
     * getBooksByTag and getTaggedBooks for that value.
     */
    public int updateTag(Context context, String tag, String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tag", tag);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Inserts all chapters in one bulkInsert at CHAPTER_URI. Returns 0 without calling the
     * resolver when the list is null or empty, and also returns 0 when bulkInsert throws;
     * otherwise it returns the count the resolver reports.
     */
    public int insertChapters(Context context, String userId, String bookId, List<ChapterInfo> chapter) {
        int insertCount = 0;
        if (chapter == null || chapter.size() == 0) {
            return insertCount;
        }

        // bookId and userId come from the arguments for every row. The bookId field of each
        // ChapterInfo is not written.
        ContentValues[] rows = new ContentValues[chapter.size()];
        // Each list item becomes one row at the same index. For example, three chapters fill
        // rows[0] through rows[2], and all three share the bookId and userId arguments.
        for (int i = 0; i < chapter.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("bookid", bookId);
            values.put("chapterid", chapter.get(i).chapterId);
            values.put("orderid", chapter.get(i).order);
            values.put("name", chapter.get(i).name);
            values.put("isdown", chapter.get(i).isDown);
            values.put("isfree", chapter.get(i).isFree);
            values.put("packorder", chapter.get(i).packOrder);
            values.put("fee", chapter.get(i).fee);
            values.put("userid", userId);
            rows[i] = values;
        }
        try {
            insertCount = context.getContentResolver().bulkInsert(ProviderUris.CHAPTER_URI, rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertCount;
    }

    /**
     * Treats a book as online unless its bookstatus marks it as local. Returns false for a null or
     * empty bookId and when no row matches.
     */
    public boolean isOnlineBook(Context context, String bookId, String userId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        BookEntry book = getBook(context, bookId, userId);
        if (book != null) {
            // Returns false when bookstatus is "本机", "import", "wifibook" or the str_common_disk
            // string resource, and true for any other value. For example, "buy" gives true and
            // "import" gives false. Because equals is called on the constants, a NULL bookstatus
            // does not fail here and also gives true.
            if ("本机".equals(book.bookStatus) || "import".equals(book.bookStatus) || context.getResources().getString(R.string.str_common_disk).equals(book.bookStatus) || "wifibook".equals(book.bookStatus)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes every chapter row of one book for the user. Returns the deleted count, or -1 when
     * the call throws.
     */
    public int deleteChapters(Context context, String bookId, String userId) {
        int count = -1;
        String[] params = new String[]{bookId, userId};
        try {
            count = context.getContentResolver().delete(ProviderUris.CHAPTER_URI, "bookid=? and userid=?", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Changes only isread, which readers return as sortType. Returns the updated count, or -1 when
     * the update throws.
     */
    public int updateReadState(Context context, String isRead, String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isread", isRead);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues, "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * The selection matches on chapterid and userid without bookid. If the same chapterid is
     * stored under several of the user's books, all of those rows change, and the count reflects
     * that. Returns -1 when the update throws.
     */
    public int updateChapterDownload(Context context, String isDown, String chapterId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{chapterId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isdown", isDown);
            updateCount = context.getContentResolver().update(ProviderUris.CHAPTER_URI, contentValues,
                    "chapterid=? and userid =?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Looks up one book row by bookid and userid and returns it as a BookEntry. Returns null when
     * the cursor is null, the cursor is empty or the query throws.
     */
    @Override
    public BookEntry getBook(Context context, String bookId, String userId) {
        Cursor c = null;
        BookEntry entry = null;
        try {
            String[] params = new String[]{bookId, userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "bookid=? and userid=?", params, null);
            // moveToFirst is false on an empty cursor, so entry stays null. When several rows
            // match, only the first is copied, and with no sort order the provider decides which
            // row that is.
            if (c != null && c.moveToFirst()) {
                entry = new BookEntry();
                entry._id = c.getInt(c.getColumnIndex("_id"));
                entry.author = c.getString(c.getColumnIndex("bookauthor"));
                entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                entry.bookId = c.getString(c.getColumnIndex("bookid"));
                entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                entry.publisher = c.getString(c.getColumnIndex("comment"));
                entry.date = c.getLong(c.getColumnIndex("date"));
                entry.icon = c.getString(c.getColumnIndex("icon"));
                entry.sortType = c.getInt(c.getColumnIndex("isread"));
                entry.name = c.getString(c.getColumnIndex("bookname"));
                entry.category = c.getString(c.getColumnIndex("pyname"));
                entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                entry.size = c.getLong(c.getColumnIndex("size"));
                entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                entry.tag = c.getString(c.getColumnIndex("tag"));
                entry.url = c.getString(c.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return entry;
    }

    /**
     * Same lookup as getBook, but it also requires sortid to be 1 or greater than 7. A row with
     * sortid 4, for example, gives null here even though getBook would return it.
     */
    public BookEntry getBookById(Context context, String bookId, String userId) {
        Cursor c = null;
        BookEntry entry = null;
        try {
            String[] params = new String[]{bookId, userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "bookid=? and (sortid = 1 or sortid > 7) and userid=?", params, null);
            if (c != null && c.moveToFirst()) {
                entry = new BookEntry();
                entry._id = c.getInt(c.getColumnIndex("_id"));
                entry.author = c.getString(c.getColumnIndex("bookauthor"));
                entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                entry.bookId = c.getString(c.getColumnIndex("bookid"));
                entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                entry.publisher = c.getString(c.getColumnIndex("comment"));
                entry.date = c.getLong(c.getColumnIndex("date"));
                entry.icon = c.getString(c.getColumnIndex("icon"));
                entry.sortType = c.getInt(c.getColumnIndex("isread"));
                entry.name = c.getString(c.getColumnIndex("bookname"));
                entry.category = c.getString(c.getColumnIndex("pyname"));
                entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                entry.size = c.getLong(c.getColumnIndex("size"));
                entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                entry.tag = c.getString(c.getColumnIndex("tag"));
                entry.url = c.getString(c.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return entry;
    }

    /**
     * Matches on url and userid and applies the same sortid filter (1 or greater than 7) as
     * getBookById. findBookByUrl is the same lookup without that filter.
     */
    public BookEntry getBookByUrl(Context context, String url, String userId) {
        Cursor c = null;
        BookEntry entry = null;
        try {
            String[] params = new String[]{url, userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "url=? and (sortid = 1 or sortid > 7) and userid=?", params, null);
            if (c != null && c.moveToFirst()) {
                entry = new BookEntry();
                entry._id = c.getInt(c.getColumnIndex("_id"));
                entry.author = c.getString(c.getColumnIndex("bookauthor"));
                entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                entry.bookId = c.getString(c.getColumnIndex("bookid"));
                entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                entry.publisher = c.getString(c.getColumnIndex("comment"));
                entry.date = c.getLong(c.getColumnIndex("date"));
                entry.icon = c.getString(c.getColumnIndex("icon"));
                entry.sortType = c.getInt(c.getColumnIndex("isread"));
                entry.name = c.getString(c.getColumnIndex("bookname"));
                entry.category = c.getString(c.getColumnIndex("pyname"));
                entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                entry.size = c.getLong(c.getColumnIndex("size"));
                entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                entry.tag = c.getString(c.getColumnIndex("tag"));
                entry.url = c.getString(c.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return entry;
    }

    /**
     * Writes most fields of entry to the row keyed by entry.bookId and userId. sortLetter, size,
     * comment, bookid and userid are not in the update, so those columns keep their stored values.
     * Returns -1 without a query when entry is null, and returns the updated count otherwise.
     */
    public int updateBook(Context context, String userId, BookEntry entry) {
        int updateCount = -1;
        String[] params = null;
        if (entry != null) {
            params = new String[]{entry.bookId, userId};

            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("bookname", entry.name);
                contentValues.put("bookauthor", entry.author);
                contentValues.put("bookstatus", entry.bookStatus);
                contentValues.put("starlevel", entry.bookType);
                contentValues.put("url", entry.url);
                contentValues.put("date", entry.date);
                contentValues.put("pyname", entry.category);
                contentValues.put("isread", entry.sortType);
                contentValues.put("bookcategory", entry.cover);
                contentValues.put("bookcategoryid", entry.summary);
                contentValues.put("icon", entry.icon);
                contentValues.put("sortid", entry.sortId);
				contentValues.put("tag", entry.tag);
                updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues,
                        "bookid=? and userid=?", params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateCount;
    }

    /**
     * Matches on url and userid only, so a row with any sortid can be found here, unlike
     * getBookByUrl. Returns the first matching row, or null.
     */
    public BookEntry findBookByUrl(Context context, String url, String userId) {
        Cursor c = null;
        BookEntry entry = null;
        try {
            String[] params = new String[]{url, userId};
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "url=? and userid=?", params, null);
            if (c != null && c.moveToFirst()) {
                entry = new BookEntry();
                entry._id = c.getInt(c.getColumnIndex("_id"));
                entry.author = c.getString(c.getColumnIndex("bookauthor"));
                entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                entry.bookId = c.getString(c.getColumnIndex("bookid"));
                entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                entry.publisher = c.getString(c.getColumnIndex("comment"));
                entry.date = c.getLong(c.getColumnIndex("date"));
                entry.icon = c.getString(c.getColumnIndex("icon"));
                entry.sortType = c.getInt(c.getColumnIndex("isread"));
                entry.name = c.getString(c.getColumnIndex("bookname"));
                entry.category = c.getString(c.getColumnIndex("pyname"));
                entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                entry.size = c.getLong(c.getColumnIndex("size"));
                entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                entry.tag = c.getString(c.getColumnIndex("tag"));
                entry.url = c.getString(c.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return entry;
    }

    /**
     * Changes only the date column, written as the given string. Returns the updated count, or -1
     * when the update throws.
     */
    public int updateDate(Context context, String date, String bookId, String userId) {
        int updateCount = -1;
        String[] params = new String[]{bookId, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date", date);
            updateCount = context.getContentResolver().update(ProviderUris.BOOK_URI, contentValues,
                    "bookid=? and userid=?", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Takes the owning user from UserManager.getUSER() rather than from a parameter, so the group
     * belongs to whichever user that call returns. createDate is System.currentTimeMillis() turned
     * into its decimal string. groupId is stored as serverId.
     */
    public boolean createGroup(Context context, String groupName, int groupId, boolean local) {
        BookGroup bookGroup = new BookGroup();
        bookGroup.name = groupName;
        bookGroup.createDate = System.currentTimeMillis() + "";
        bookGroup.userId = UserManager.getUSER();
        bookGroup.serverId = groupId;
        Uri uri = insertGroup(context, bookGroup);

        // Returns true only when insertGroup produced a Uri.
        return uri != null;
    }

    /**
     * Maps name to name, createDate to cDate, userId to userId and serverId to serverId, then
     * inserts one row at GROUP_URI. bookGroup is read before the try and must not be null. Returns
     * the Uri from the resolver, or null when the insert throws.
     */
    public Uri insertGroup(Context context, BookGroup bookGroup) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put("name", bookGroup.name);
        values.put("cDate", bookGroup.createDate);
        values.put("userId", bookGroup.userId);
        values.put("serverId", bookGroup.serverId);
        try {
            uri = context.getContentResolver().insert(ProviderUris.GROUP_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Returns the user's groups sorted by name ascending. userId is filled in from the argument
     * rather than read from the row. The result is null when the cursor is null or the query
     * throws before the list is created.
     */
    public List<BookGroup> getGroups(Context context, String userId) {
        Cursor c = null;
        List<BookGroup> groups = null;
        try {
            String[] params = new String[]{userId};
            c = context.getContentResolver().query(ProviderUris.GROUP_URI, null, "userid =?", params,
                    "name ASC");
            if (c != null) {
                groups = new ArrayList<BookGroup>();
                while (c.moveToNext()) {
                    BookGroup bookGroup = new BookGroup();
                    bookGroup.name = c.getString(c.getColumnIndex("name"));
                    bookGroup.createDate = c.getString(c.getColumnIndex("cDate"));
                    bookGroup.serverId = c.getInt(c.getColumnIndex("serverId"));
                    bookGroup.userId = userId;
                    groups.add(bookGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return groups;
    }

    /**
     * Matches by name and userid, so every group of the user with that name is deleted. Returns
     * the deleted count, or -1 when the call throws.
     */
    public int deleteGroup(Context context, String groupName, String userId) {
        int count = -1;
        String[] params = new String[]{groupName, userId};
        try {
            count = context.getContentResolver().delete(ProviderUris.GROUP_URI, "name=? and userid=?", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Every group of the user named oldName is renamed to newName. If newName already exists, the
     * user ends up with groups sharing a name, and a later deleteGroup or renameGroup affects all
     * of them. Returns the updated count, or -1 when the update throws.
     */
    public int renameGroup(Context context, String oldName, String newName, String userId) {
        int updateCount = -1;
        String[] params = new String[]{oldName, userId};
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", newName);
            updateCount = context.getContentResolver().update(ProviderUris.GROUP_URI, contentValues, "name=? and userid=?",
                    params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Delegates to deleteGroup and drops its count, so callers cannot tell whether a row was
     * removed.
     */
    public void removeGroup(Context context, String oldName, String userId) {
        deleteGroup(context, oldName, userId);
    }

    /**
     * Delegates to renameGroup and returns its count unchanged.
     */
    public int updateGroupName(Context context, String oldName, String newName, String userId) {
        return renameGroup(context, oldName, newName, userId);
    }

    /**
     * Uses the same selection as getBooksByTag but passes no sort order, so the rows come back in
     * provider order. Null and partial-list results follow the same rules as the other list
     * readers.
     */
    public List<BookEntry> getTaggedBooks(Context context, String userId, String tag) {
        Cursor c = null;
        List<BookEntry> taggedBooks = null;
        String[] params = new String[]{userId, tag};
        try {
            c = context.getContentResolver().query(ProviderUris.BOOK_URI, null, "userid = ? and tag = ?", params,
                    null);
            if (c != null) {
                taggedBooks = new ArrayList<BookEntry>();
                while (c.moveToNext()) {
                    BookEntry entry = new BookEntry();
                    entry._id = c.getInt(c.getColumnIndex("_id"));
                    entry.author = c.getString(c.getColumnIndex("bookauthor"));
                    entry.cover = c.getString(c.getColumnIndex("bookcategory"));
                    entry.summary = c.getString(c.getColumnIndex("bookcategoryid"));
                    entry.bookId = c.getString(c.getColumnIndex("bookid"));
                    entry.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
                    entry.publisher = c.getString(c.getColumnIndex("comment"));
                    entry.date = c.getLong(c.getColumnIndex("date"));
                    entry.icon = c.getString(c.getColumnIndex("icon"));
                    entry.sortType = c.getInt(c.getColumnIndex("isread"));
                    entry.name = c.getString(c.getColumnIndex("bookname"));
                    entry.category = c.getString(c.getColumnIndex("pyname"));
                    entry.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                    entry.size = c.getLong(c.getColumnIndex("size"));
                    entry.sortId = c.getInt(c.getColumnIndex("sortid"));
                    entry.bookType = c.getInt(c.getColumnIndex("starlevel"));
                    entry.tag = c.getString(c.getColumnIndex("tag"));
                    entry.url = c.getString(c.getColumnIndex("url"));
                    taggedBooks.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return taggedBooks;
    }
}
