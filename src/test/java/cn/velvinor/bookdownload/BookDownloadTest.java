/*
 * Robolectric tests of book downloads from the StandInServer through BookDownloadService. They
 * cover opening a book by id from MainTab, retry after a failure, whole-book downloads into the
 * book directory or the group library directory, and chapter fetches started by reading. Unpaid
 * chapters stay out until the server's store holds a paid:<user>:<book> key. Each helper takes the
 * intent the app started and runs it with buildService(...).create().startCommand. Progress is
 * read from the status broadcasts the service sends with BookDownloadService.ACTION, collected by
 * statuses().
 */
package cn.velvinor.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.downloadDialog;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** A book not on the device, opened by id from MainTab, comes down from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** MainTab started for a book id, with the service the app starts run as Android runs it. */
    static MainTab openBook(String bookId) {
        // The bookid extra on the intent returned after the splash is what makes MainTab start
        // opening that book.
        Intent in = App.leaveSplash().putExtra("bookid", bookId);
        MainTab main = Robolectric.buildActivity(MainTab.class, in).setup().get();
        App.idle(0);
        Intent service;
        // Drains started services until one carries this book id, dropping any others; a null
        // result means none matched.
        while ((service = shadowOf(main).getNextStartedService()) != null
                && !bookId.equals(service.getStringExtra("bookid"))) {
        }
        assertNotNull("opening the book starts the download service", service);
        // Robolectric records started services but does not run them, so the matched intent is run
        // by hand with flags 0 and start id 1.
        Robolectric.buildService(BookDownloadService.class, service).create().startCommand(0, 1);
        return main;
    }

    @Test
    public void tappingABookNotDownloadedFetchesItsChapterAndOpensTheReader() throws Exception {
        MainTab main = openBook("b1001");
        // mDownloadHashMap holds the book while its download is under way; the await below waits
        // for its removal.
        assertTrue(main.mDownloadHashMap.containsKey("b1001"));
        App.await(() -> !main.mDownloadHashMap.containsKey("b1001"));

        String dir = AppConfig.getBookDir("b1001");
        assertTrue(new File(dir, "c1.iyd2").isFile());
        assertFalse("the package is unpacked, not kept", new File(dir, "b1001.zip").exists());
        BookDataHelper books = new BookDataHelper();
        // The book record's url is the book directory, which ties the database entry to the files
        // checked above.
        assertEquals(dir, books.getBook(main, "b1001", UserManager.getUSER()).url);
        assertEquals("The Ferry", books.listChapters(main, "b1001", UserManager.getUSER()).get(0).name);
        assertTrue(new File(dir, "list.iyd2").isFile());
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.velvinor.iyd.ReaderActivity", reader.getComponent().getClassName());
        // The server must have received a tag 158 request on the 5.8 endpoint naming b1001.
        assertTrue(server.requests("/mobile/serverx/android/5.8").stream()
                .anyMatch(r -> "158".equals(r.param("tag")) && "b1001".equals(r.param("bookid"))));
    }

    @Test
    public void aFailedDownloadOffersRetryWhichStartsItAgain() throws Exception {
        MainTab main = openBook("b9999");
        // b9999 is a book id this test expects to fail, so the download_fail fragment appears.
        App.await(() -> main.getSupportFragmentManager().findFragmentByTag("download_fail") != null);
        assertTrue("the waiting screen stays registered for the retry", main.mDownloadHashMap.containsKey("b9999"));
        main.getSupportFragmentManager().findFragmentByTag("download_fail").getView()
                .findViewById(R.id.retry_btn).performClick();
        App.idle(0);
        Intent again = shadowOf(main).getNextStartedService();
        assertEquals("b9999", again.getStringExtra("bookid"));
        // The retry only starts the service again; the test does not run it, so isDownloading
        // still reports false.
        assertFalse(BookDownLoadUtil.isDownloading("b9999"));
    }

    /** Statuses the service broadcast for a book, in order. */
    static List<Integer> statuses(String bookId) {
        List<Integer> out = new ArrayList<Integer>();
        List<Intent> sent;
        // The copy is retried until one pass finishes without a ConcurrentModificationException,
        // and statuses are then read from that snapshot.
        while (true) {
            try { // the service's worker thread may be broadcasting meanwhile
                sent = new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
                break;
            } catch (java.util.ConcurrentModificationException e) {
            }
        }
        for (Intent i : sent) {
            // Only this service's ACTION broadcasts for this book count; the book id extra is read
            // as bookId, not bookid.
            if (BookDownloadService.ACTION.equals(i.getAction()) && bookId.equals(i.getStringExtra("bookId"))) {
                out.add(i.getIntExtra("status", -1));
            }
        }
        return out;
    }

    /**
     * Clears earlier broadcasts, runs a whole-book download with the given work_dir, and returns
     * every status once 0 or 1 appears. Per the tests below, work_dir 0 puts chapters in
     * getBookDir and 1 puts them in getGroupBookDirectory.
     */
    static List<Integer> downloadAll(String bookId, int workDir) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BookDownloadService.class).putExtra("bookid", bookId)
                .putExtra("work_dir", workDir).putExtra("mIsAllChapterDownload", true);
        Robolectric.buildService(BookDownloadService.class, in).create().startCommand(0, 1);
        App.await(() -> statuses(bookId).contains(0) || statuses(bookId).contains(1));
        return statuses(bookId);
    }

    /** A whole server book read in the local reader: the list's chapters, by name and in order, and nothing else. */
    @Test
    public void aDownloadedBookReadsItsListedChaptersByName() throws Exception {
        MainTab main = Robolectric.buildActivity(MainTab.class, App.leaveSplash()).setup().get();
        downloadAll("b1001", 0);
        // With c2.iyd2 deleted, the expected list is c1 and c3 by name, in that order.
        new File(AppConfig.getBookDir("b1001"), "c2.iyd2").delete();
        // openChapter with a null chapter on the downloaded book starts ReaderActivity; its intent
        // is reused for both passes.
        new cn.velvinor.service.reading.BookReadManager(main, 0).openChapter("b1001", null, false);
        Intent in = shadowOf(main).getNextStartedActivity();
        // Pass 0 reads with list.iyd2 present; the delete at the end of the loop makes pass 1 read
        // without it and expect the same titles.
        for (int pass = 0; pass < 2; pass++) { // then without the list file: the recorded list
            cn.velvinor.iyd.ReaderActivity reader = Robolectric.buildActivity(cn.velvinor.iyd.ReaderActivity.class, in).setup().get();
            List<String> titles = new ArrayList<String>();
            for (com.iyd.readeriyd.BookChapter c : reader.getBookView().getChapters()) {
                titles.add(c.chapterId + ":" + c.title);
            }
            assertEquals("[c1:The Ferry, c3:Homecoming]", titles.toString());
            new File(AppConfig.getBookDir("b1001"), "list.iyd2").delete();
        }
    }

    @Test
    public void wholeBookForAMemberGoesToTheLibraryAndPaidChaptersOnlyOncePaid() throws Exception {
        App.leaveSplash();
        // work_dir 1 sends the whole-book download to the group library directory, not to the book
        // directory checked below.
        List<Integer> status = downloadAll("b1002", 1);
        assertEquals("started first, done last", Integer.valueOf(4), status.get(0));
        assertEquals(Integer.valueOf(0), status.get(status.size() - 1));
        File library = new File(AppConfig.getGroupBookDirectory("b1002"));
        assertTrue(new File(library, "m1.iyd2").isFile() && new File(library, "m2.iyd2").isFile());
        assertFalse("unpaid stays unpaid", new File(library, "m3.iyd2").exists());
        assertFalse(new File(AppConfig.getBookDir("b1002")).exists());

        // Writing the paid key into the server's store marks the book as bought for this user, so
        // the second download must bring m3.
        server.store.put("paid:" + UserManager.getUSER() + ":b1002", true);
        downloadAll("b1002", 1);
        assertTrue(new File(library, "m3.iyd2").isFile());
    }

    /**
     * Whole book from a store page's download-all call: the free chapters come, the paid one stays out; the pay
     * screen's confirm broadcast pays nothing, so a later download still leaves it out.
     */
    @Test
    public void wholeBookFromAPageKeepsThePaidChapterOut() throws Exception {
        MainTab main = App.startMainTab();
        ((android.widget.LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        android.webkit.WebView page = (android.webkit.WebView) main.findViewById(R.id.custom_webview);
        // Drains the services the tab started while loading, so getNextStartedService below
        // returns the one started by the download_all_chapters call.
        while (shadowOf(main).getNextStartedService() != null) {
        }
        // Broadcasts are cleared so that statuses() sees only this download's broadcasts.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":"
                + "{\"appFunc\":\"download_all_chapters\",\"bookid\":\"b1002\"},\"handlerId\":\"1\"}");
        App.idle(0);
        Intent service = shadowOf(main).getNextStartedService();
        assertTrue(service.getBooleanExtra("mIsAllChapterDownload", false));
        Robolectric.buildService(BookDownloadService.class, service).create().startCommand(0, 1);
        App.await(() -> statuses("b1002").contains(0) || statuses("b1002").contains(1));
        File dir = new File(AppConfig.getBookDir("b1002"));
        try {
            assertTrue(new File(dir, "m1.iyd2").isFile() && new File(dir, "m2.iyd2").isFile());
            assertFalse("unpaid stays unpaid", new File(dir, "m3.iyd2").exists());

            cn.velvinor.bookdownload.model.BookDownloadPayInfo pay = new cn.velvinor.bookdownload.model.BookDownloadPayInfo();
            pay.bookId = "b1002";
            // A confirm broadcast with RESULT_OK but no paid key on the server; the later download
            // checks that it does not unlock m3.
            main.sendBroadcast(new Intent("action.cn.iyd.swsw.pay").putExtra("BookDownloadPayInfo", pay)
                    .putExtra("bookId", "b1002").putExtra("type", "confirm").putExtra("resultCode", android.app.Activity.RESULT_OK));
            App.idle(0);
            downloadAll("b1002", 0);
            assertFalse("a confirm alone pays nothing", new File(dir, "m3.iyd2").exists());
        } finally {
            // The book directory is emptied and removed even when an assertion fails, so later
            // runs start without these chapter files.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /**
     * Controller of the reader opened last, kept so that read() can close it before opening the
     * next one.
     */
    private ActivityController<ReaderActivity> reader;

    /** A page's 阅读 on the chapter once the last reader is closed; what the app starts runs as Android runs it. */
    private ReaderActivity read(MainTab main, WebView page, String bookId, String chapterId) throws Exception {
        // Pause, stop and destroy close the previous reader as Android would, so only one
        // ReaderActivity is live.
        if (reader != null) {
            reader.pause().stop().destroy();
        }
        // Sends the chapter_read call naming the book and chapter, as the page's script would.
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"chapter_read\",\"bookid\":\"" + bookId
                + "\",\"chapterid\":\"" + chapterId + "\"},\"handlerId\":\"1\"}");
        App.idle(0);
        // fetch runs twice: once for a download started by the page call, then once for one
        // started while the reader sets up.
        fetch(main, bookId);
        reader = Robolectric.buildActivity(ReaderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        fetch(main, bookId);
        return reader.get();
    }

    /** Runs the download the app started, if one, until it ends. */
    private static void fetch(MainTab main, String bookId) throws Exception {
        // With no started service there is nothing to fetch, so the call returns at once.
        Intent service = shadowOf(main).getNextStartedService();
        if (service != null) {
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            Robolectric.buildService(BookDownloadService.class, service).create().startCommand(0, 1);
            // Status 11 is accepted here, besides the 0 and 1 that downloadAll waits for.
            App.await(() -> !Collections.disjoint(statuses(bookId), Arrays.asList(0, 1, 11)));
            App.idle(0);
        }
    }

    /**
     * 阅读 on a chapter not on the device, once another chapter of the book is: the reader fetches and shows it; an
     * unpaid one asks for the book's order and stays out until the server records the purchase.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readingAChapterNotOnTheDeviceFetchesIt() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        WebView page = (WebView) main.findViewById(R.id.custom_webview);
        while (shadowOf(main).getNextStartedService() != null) {
        }
        // For each book, reading the first chapter puts it on the device, and reading the second
        // must then fetch and show it: c1 after c2 for b1001, m2 after m1 for b1002.
        for (String[] chapters : new String[][] {{"b1001", "c2", "c1"}, {"b1002", "m1", "m2"}}) {
            read(main, page, chapters[0], chapters[1]);
            assertEquals(chapters[2], read(main, page, chapters[0], chapters[2]).getBookView().getChapterId());
        }
        // m3 is unpaid, so the reader shows some other chapter and the app asks for the book's
        // order through downloadDialog.
        assertNotEquals("m3", read(main, page, "b1002", "m3").getBookView().getChapterId());
        // The order screen may start only after the reader settles, so it is awaited with peek,
        // which leaves it for getNextStartedActivity.
        App.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(downloadDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(AppConfig.getBookDir("b1002"), "m3.iyd2").exists());

        // Once the server records the purchase, reading m3 again fetches it and shows its title.
        server.store.put("paid:" + UserManager.getUSER() + ":b1002", true);
        read(main, page, "b1002", "m3");
        App.show("reader_fetched_chapter", reader.get());
        assertEquals("Third Letter", reader.get().getBookView().getChapterName());
    }
}
