/*
 * Drives the home shelf in MainTab as a user meets it: books are seeded the way the app stores
 * them, the shelf is refreshed and laid out, and grid cells are tapped. addLocalBook writes a text
 * file plus a shelf record and store entry, addBoughtBook records a purchased book with no file,
 * and refreshShelf notifies the shelf and then waits. Assertions read the shelf's data list,
 * visible texts, started activities and services, and the latest popup window. start clears the
 * static click lock before each test and starts a fresh main tab.
 */
package cn.velvinor.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The home shelf (tab 0 of MainTab) as a user meets it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShelfTest {

    MainTab main;

    @Before
    public void start() {
        cn.velvinor.ui.BookClickListener.clickLocked = false; // as in a new process: an earlier test's reader start locks taps for 1 s
        main = App.startMainTab();
    }

    /** A local book as the app imports one (logo.importBook, in group 1 "未分类"): a file, a shelf record, the shelf store. */
    static BookEntry addLocalBook(Context context, String name, String ext) throws Exception {
        // Files go under books/ on external storage; mkdirs creates the folder on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "books/" + name + ext);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("第一章\n" + name + "的正文。\n");
        }
        BookEntry entry = new BookEntry();
        entry.bookId = UserManager.newLocalBookId();
        entry.name = name;
        entry.author = context.getString(R.string.str_common_anonymous);
        entry.bookStatus = context.getString(R.string.str_common_local);
        entry.url = file.getPath();
        entry.date = System.currentTimeMillis();
        entry.category = name;
        // The sort letter is the uppercased first character when it is A to Z, else #: "Gamma"
        // gives G, a name starting with a Chinese character gives #.
        entry.sortLetter = name.substring(0, 1).toUpperCase().matches("[A-Z]") ? name.substring(0, 1).toUpperCase() : "#";
        entry.bookType = 1;
        entry.size = file.length();
        entry.tag = "未分类";
        entry.sortId = 1;
        // Written for whichever user is current at call time, then added to the shelf store.
        new BookDataHelper().insertBook(context, UserManager.getUSER(), entry);
        ShelfManager.getInstance(context).addToStore(entry);
        return entry;
    }

    /** Refreshes the shelf as the app does after a change, and waits for its loader thread. */
    static void refreshShelf(Context context) throws Exception {
        ShelfUtil.notifyShelfChanged(context, true);
        // Waits a fixed 1000 through ShelfActionsTest.waitFor rather than on a signal from the
        // loader.
        ShelfActionsTest.waitFor(1000);
    }

    /** A bought book as the download of its package records it (PackageDownloader.save): no file yet. */
    static BookEntry addBoughtBook(Context context, String id, String name) {
        BookInfo info = new BookInfo();
        info.bookId = id;
        info.name = name;
        info.author = "作者";
        ShelfUtil.addPurchasedBook(info);
        // Reads back the record addPurchasedBook wrote for the current user; null if none was
        // written.
        return new BookDataHelper().getBook(context, id, UserManager.getUSER());
    }

    static ListView shelfList(MainTab main) {
        return (ListView) main.findViewById(R.id.shelf_book_container);
    }

    /** The view of the index-th book cell of the grid (3 to a row, below the header). */
    static View gridCell(MainTab main, int index) throws Exception {
        ListView list = shelfList(main);
        // Laying out and drawing the shelf first gives the list child rows to read.
        App.show("shelf", main);
        // ListView children are only the visible rows, so the first visible position is
        // subtracted: with one header and no scrolling, index 4 is child 1 + 4/3 = 2, and cell 4 %
        // 3 = 1 within it.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + index / 3 - list.getFirstVisiblePosition());
        return row.getChildAt(index % 3);
    }

    static List<String> names(List<BookEntry> books) {
        List<String> names = new ArrayList<String>();
        for (BookEntry book : books) {
            names.add(book.name);
        }
        return names;
    }

    @Test
    public void shelfShowsTheBooksOfTheDatabase() throws Exception {
        View bar = main.findViewById(R.id.bluk_mgr);
        assertEquals("no bulk bar outside bulk mode", View.GONE, bar.getVisibility());
        addBoughtBook(main, "b100", "Alpha");
        addBoughtBook(main, "b101", "Beta");
        addLocalBook(main, "Gamma", ".txt");
        refreshShelf(main);
        List<String> texts = App.show("shelf", main);
        // grid style: the bought books fill the first cells (their covers carry the titles)
        assertEquals(Arrays.asList("Beta", "Alpha"), names(ComBinedBookShelfView.instance.getShelfData()).subList(0, 2));
        assertEquals(View.VISIBLE, gridCell(main, 1).getVisibility());
        // an imported file is counted under "本地导入"; "分类" counts all
        assertTrue(texts.toString(), texts.contains("(1本)"));
        assertTrue(texts.toString(), texts.contains("(3本)"));
    }

    static void assertDownloadStarted(MainTab main, String bookId) {
        Intent service;
        // Skips services that are not BookDownloadService or are for another book; when none are
        // left the assertion fails.
        do {
            service = shadowOf(main).getNextStartedService();
            assertNotNull("a book without its file is downloaded", service);
        } while (!BookDownloadService.class.getName().equals(service.getComponent().getClassName())
                || !bookId.equals(service.getStringExtra("bookid")));
    }

    @Test
    public void tapOpensTheReaderOrStartsTheDownload() throws Exception {
        BookEntry bought = addBoughtBook(main, "b200", "Delta");
        refreshShelf(main);
        gridCell(main, names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Delta")).performClick();
        // Checked before the download so a membership prompt shown by this tap would fail the
        // test.
        assertNull("an ordinary book opens without the membership prompt", shadowOf(main.getApplication()).getLatestPopupWindow());
        assertDownloadStarted(main, "b200");

        BookEntry local = addLocalBook(main, "Epsilon", ".txt");
        // an imported file shows on the home shelf once opened (the store of books opened last)
        BookIdStore.getInstance().setBookId(local.bookId);
        refreshShelf(main);
        // The extra idle lets the shelf's posted update land before its data list is read.
        App.idle(2);
        int at = names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Epsilon");
        gridCell(main, at).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertNotNull("a text file opens in the local reader", reader);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the file path as its data and the book id as an extra.
        assertEquals(local.url, reader.getData().toString());
        assertEquals(local.bookId, reader.getStringExtra("bookId"));
    }

    /** A non-member's tap: a copy the member store still holds (shown merged on this shelf) asks once to renew; an ordinary book never asks. */
    @Test
    public void onlyAMemberCopyAsksANonMemberToRenew() throws Exception {
        BookInfo info = new BookInfo();
        info.bookId = "b210";
        info.name = "Sigma";
        info.author = "作者";
        // Added through the member shelf utility, which the two asserts below show puts it only in
        // the member store.
        MemberShelfUtils.addToShelf(info);
        addBoughtBook(main, "b211", "Upsilon");
        assertNull("the member copy is not in the ordinary store", new BookDataHelper().getBook(main, "b210", UserManager.getUSER()));
        assertNull("an ordinary book is not in the member store", new BookDao().getBook(main, "b211", UserManager.getUSER()));
        refreshShelf(main);
        gridCell(main, names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Upsilon")).performClick();
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        assertDownloadStarted(main, "b211");

        gridCell(main, names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Sigma")).performClick();
        PopupWindow prompt = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The prompt's content view must contain the pop_member_expire string.
        assertTrue(App.texts(prompt.getContentView()).contains(main.getString(R.string.pop_member_expire)));
        // Taking the negative button still leads to the member copy's download.
        prompt.getContentView().findViewById(R.id.negativebutton).performClick();
        assertDownloadStarted(main, "b210");
        gridCell(main, names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Sigma")).performClick();
        // A second tap shows no new popup, so the latest is the same object, and the download
        // starts directly.
        assertSame("asked once", prompt, shadowOf(main.getApplication()).getLatestPopupWindow());
        assertDownloadStarted(main, "b210");
    }
}
