/*
 * Tests the local stores directly, the way shelf and reader code calls them. BookDataHelper
 * handles shelf books, tags, folders and chapters; NoteStore handles web reader positions,
 * bookmarks and notes; BookUrlStore handles local reader marks; and CloudDatabase handles pending
 * cloud work. Before each test the current user is set to bs1. The cloud test switches to bs2 and
 * back to show that its rows follow the current user.
 */
package cn.velvinor.provider.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.OperationInfo;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;

import com.iyd.readeriyd.BookNote;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store rules the shelf and the readers rest on, through the stores as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class BookStoresTest {

    private Context context;

    /**
     * Runs before each test. BookDataHelper calls still pass a user id explicitly, while the
     * CloudDatabase calls pass none.
     */
    @Before
    public void user() {
        context = RuntimeEnvironment.getApplication();
        UserManager.setUser("bs1");
    }

    /**
     * Derives url, name and category from the id, so b1 gives /sdcard/books/b1.txt and Book b1,
     * and a lookup by url can be traced back to its id.
     */
    private static BookEntry book(String id, String status, int sortId, String tag) {
        BookEntry b = new BookEntry();
        b.bookId = id;
        b.name = "Book " + id;
        b.url = "/sdcard/books/" + id + ".txt";
        b.bookStatus = status;
        b.sortId = sortId;
        b.tag = tag;
        b.category = id;
        return b;
    }

    @Test
    public void shelfKeepsEachUsersBooksTagsAndFolders() {
        BookDataHelper helper = new BookDataHelper();
        assertNotNull(helper.insertBook(context, "bs1", book("b1", "buy", 1, "A")));
        // b2 is an import under another tag and b3 belongs to bs2, so bs1 lists two books and only
        // b1 is a shelf id.
        helper.insertBook(context, "bs1", book("b2", "import", 1, "未分类"));
        helper.insertBook(context, "bs2", book("b3", "buy", 1, "A"));

        assertEquals(2, helper.listAllBooks(context, "bs1").size());
        assertEquals("Book b1", helper.getBookByUrlAndUser(context, "/sdcard/books/b1.txt", "bs1").name);
        // Lookups are per user, so the same url finds nothing under bs2.
        assertNull(helper.getBookByUrlAndUser(context, "/sdcard/books/b1.txt", "bs2"));
        // Only bought/subscribed books of the shelf sorts count as shelf books; imports do not.
        assertEquals(List.of("b1"), helper.listShelfBookIds(context, "bs1"));
        assertEquals(1, helper.listBooksInTag(context, "bs1", "A").size());
        helper.updateBookTag(context, "B", "b1", "bs1");
        // Moving b1 to tag B empties tag A for bs1. The tag A book of bs2 is not counted here.
        assertEquals(0, helper.listBooksInTag(context, "bs1", "A").size());
        assertEquals("B", helper.getBook(context, "b1", "bs1").tag);
        // deleteBook returns the row count. It removes only bs1's book, and bs2 still lists its
        // one book afterwards.
        assertEquals(1, helper.deleteBook(context, "b1", "bs1"));
        assertNull(helper.getBook(context, "b1", "bs1"));
        assertEquals(1, helper.listAllBooks(context, "bs2").size());

        // The folder is added with server id 5, which is read back by name. The new folder comes
        // last in listFolders.
        assertTrue(helper.addFolder(context, "Novels", 5, false));
        assertTrue(helper.folderExists(context, "Novels"));
        assertEquals(5, helper.getFolderServerIdByName(context, "Novels"));
        List<BookGroup> folders = helper.listFolders(context, "bs1");
        assertEquals("Novels", folders.get(folders.size() - 1).name);
        helper.deleteFolderByName(context, "Novels", "bs1");
        assertFalse(helper.folderExists(context, "Novels"));
    }

    @Test
    public void chaptersComeBackInOrderWithTheirDownloadState() {
        BookDataHelper helper = new BookDataHelper();
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        // Chapters are inserted in the order 3, 2, 1. Reading Chapter 1 first shows that
        // listChapters sorts by order, not by insertion.
        for (int i = 3; i >= 1; i--) {
            ChapterInfo c = new ChapterInfo();
            c.chapterId = "c" + i;
            c.name = "Chapter " + i;
            c.order = i;
            chapters.add(c);
        }
        assertEquals(3, helper.insertChapters(context, "bs1", "b1", chapters));
        // Marks only c2 downloaded, passing the string 1. It reads back as isDown 1 at index 1,
        // while c3 at index 2 stays 0.
        helper.updateChapterDownloaded(context, "1", "c2", "bs1");
        List<ChapterInfo> read = helper.listChapters(context, "b1", "bs1");
        assertEquals("Chapter 1", read.get(0).name);
        assertEquals(1, read.get(1).isDown);
        assertEquals(0, read.get(2).isDown);
        assertEquals(0, helper.listChapters(context, "b1", "bs2").size());
        assertEquals(3, helper.deleteChapters(context, "b1", "bs1"));
    }

    @Test
    public void webReaderKeepsOnePositionAndItsBookmarksAndNotes() {
        NoteStore store = NoteStore.getInstance();
        ReaderConfig at = new ReaderConfig();
        at.setBookId("/sdcard/books/w.epub");
        at.setChapterId("3");
        at.setPercent(0.5f);
        // Two AUTO saves for the same book leave one position row, which holds the later percent,
        // 0.75.
        store.saveNote(at, ReaderMarkType.AUTO, false);
        at.setPercent(0.75f);
        store.saveNote(at, ReaderMarkType.AUTO, false);
        Cursor position = store.getHighlightsByBook("/sdcard/books/w.epub");
        assertEquals(1, position.getCount());
        assertEquals("0.75", position.getString(position.getColumnIndex("_percent")));
        position.close();

        // The label is longer than 40 characters. Saving it as a bookmark trims the label on the
        // config that was passed in.
        at.setLabel("a label longer than the forty characters a bookmark keeps");
        store.saveNote(at, ReaderMarkType.BOOKMARK, false);
        assertTrue(store.hasBookmark(at));
        assertEquals(40, at.getLabel().length());

        ReaderNote note = new ReaderNote("/sdcard/books/w.epub", "W", "3", "Three", ReaderMarkType.NOTE, "words",
                "my note", "highlight", "op1", "red", 1, 5, "", 0.5f, 0, 0, 1, 5, 4, "words", "words");
        // The note's operation id op1 is the key that getNoteText reads by.
        store.saveNote(note, ReaderMarkType.NOTE, false);
        assertEquals(1, store.getNotesByBook("/sdcard/books/w.epub").getCount());
        assertEquals("my note", store.getNoteText("op1"));
        // After clearBook, getBookRecords finds no record for the book.
        assertTrue(store.clearBook("/sdcard/books/w.epub"));
        assertEquals(0, store.getBookRecords("/sdcard/books/w.epub").getCount());
    }

    @Test
    public void localReaderMarksAreKeptOncePerPlace() {
        BookUrlStore store = BookUrlStore.getInstance();
        BookNote mark = new BookNote("/sdcard/books/l.txt", 2, "text", "desc", 0);
        mark.type = 100;
        mark.position = 120;
        // A new mark returns 1 and a repeated add of the same mark returns 0, so only one row
        // exists for it.
        assertEquals(1, store.add(mark, true, false));
        assertEquals(0, store.add(mark, true, false));
        assertTrue(store.contains(mark));
        Cursor c = store.query(mark, 100, false);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The row's id column is the handle that saveNote and getNote use for the note text.
        int id = c.getInt(c.getColumnIndex("id"));
        c.close();
        assertTrue(store.saveNote(id, "remember"));
        assertEquals("remember", store.getNote(id));
        assertEquals(1, store.delete(mark, 100));
        assertFalse(store.contains(mark));
        // The mark is added again with different flags, so removeUrl finds exactly one row for the
        // url.
        store.add(mark, false, false);
        assertEquals(1, store.removeUrl("/sdcard/books/l.txt"));
    }

    @Test
    public void cloudQueueKeepsEachUsersPendingWork() {
        CloudDatabase queue = CloudDatabase.getInstance();
        // A version that was never set reads as -1. A later set overwrites the earlier one, so 4
        // is read, not 3.
        assertEquals(-1, queue.getSyncVersion("shelf"));
        queue.setSyncVersion(3, "shelf");
        queue.setSyncVersion(4, "shelf");
        assertEquals(4, queue.getSyncVersion("shelf"));

        OperationInfo op = new OperationInfo();
        op.operateId = "op9";
        op.bookId = "b1";
        op.action = "add";
        assertTrue(queue.saveOperation(op));
        assertTrue(queue.updateOperationAction("op9", "del"));
        assertEquals("del", queue.getOperation("op9").action);
        UserManager.setUser("bs2");
        // As bs2, neither the operation nor the version is visible. Back as bs1, op9 is found to
        // delete, after which bs1 has no pending operations.
        assertNull(queue.getOperation("op9"));
        assertEquals(-1, queue.getSyncVersion("shelf"));
        UserManager.setUser("bs1");
        assertTrue(queue.deleteByOperateId("op9"));
        assertFalse(queue.hasOperations());

        cn.velvinor.cloud.CloudBookmark mark = new cn.velvinor.cloud.CloudBookmark();
        mark.bookId = "b1";
        mark.chapterId = "7";
        mark.type = 100;
        assertTrue(queue.saveChapter(mark));
        assertTrue(queue.hasChapters(100));
        // Once the saved chapter is updated, no type-100 chapter is pending, so hasChapters turns
        // false.
        queue.updateChapter(mark);
        assertFalse(queue.hasChapters(100));
    }
}
