/*
 * Tests the carrier-book path that starts from a store web page. The page's script calls reach the
 * app as JSON through window.prompt and start CMBookDownloadService. In setUp the store tab is
 * opened, services and activities already started are drained, and book cm1002 is registered and
 * collected with jidiBookId b1002. download then runs the started service by hand and polls the
 * app's broadcasts until a final status arrives. The tests check the chapter files in the book's
 * folder, the requests the local server received, the shelf records and the reader activity that
 * opens.
 */
package cn.velvinor.cmreadbookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.app.AppConfig;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** A carrier book collected from a store page, whose chapters come through the carrier SDK stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CarrierBookTest {
    private StandInServer server;
    private MainTab main;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        page = (WebView) main.findViewById(R.id.custom_webview);
        // Services queued during startup are drained so that download's getNextStartedService
        // returns the one the page's call starts.
        while (shadowOf(main).getNextStartedService() != null) {
        }
        shadowOf(main).clearNextStartedActivities();
        // The book's details are set first, under the id cm1002 that every later call uses; the
        // collect call then links that id to b1002.
        prompt("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"obletec_set_bookinfo\",\"id\":\"cm1002\","
                + "\"name\":\"Mountain Letters\",\"author\":\"Zhao Min\",\"category\":\"letters\",\"previewurl\":\"\"},\"handlerId\":\"1\"}");
        prompt("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"obletec_collect_book\",\"bookId\":\"cm1002\","
                + "\"jidiBookId\":\"b1002\"},\"handlerId\":\"2\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the page's script does: window.prompt with the call as JSON. */
    void prompt(String json) {
        App.prompt(page, json);
        // Idling runs the main-thread work the bridge call posts.
        App.idle(0);
    }

    /** The page's chapter-read call for a chapter not on the device; the service the app starts runs; its broadcast status. */
    int read(String chapterId) throws Exception {
        // The same id is passed as chapterId and jidiChapterId, with chapterOrder 1 and position
        // 0.
        return download("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"obletec_chapter_read\",\"bookId\":\"cm1002\","
                + "\"chapterId\":\"" + chapterId + "\",\"jidiBookId\":\"b1002\",\"jidiChapterId\":\"" + chapterId + "\","
                + "\"position\":\"0\",\"ref\":\"store\",\"chapterOrder\":1},\"handlerId\":\"3\"}");
    }

    /** The page's download call; the service the app starts runs; its broadcast status once it ends. */
    int download(String call) throws Exception {
        prompt(call);
        // If the call started no service this is null, and the line after it fails.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(CMBookDownloadService.class.getName(), service.getComponent().getClassName());
        // Clearing old broadcasts keeps a status from an earlier run from being taken as this
        // one's.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Robolectric does not run a started service by itself, so it is built from the started
        // intent, created and given one start command with flags 0 and startId 1.
        Robolectric.buildService(CMBookDownloadService.class, service).create().startCommand(0, 1);
        // This allows up to 200 rounds of 25 ms, about 5 seconds. Status 11, also the default when
        // the extra is absent, and status 2 are passed over; the first other status on the
        // download action is returned, and -1 means time ran out.
        for (int i = 0; i < 200; i++) {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("action.cn.iyd.swsw.book.download".equals(sent.getAction()) && sent.getIntExtra("status", 11) != 11
                        && sent.getIntExtra("status", 11) != 2) {
                    return sent.getIntExtra("status", -1);
                }
            }
            Thread.sleep(25);
            // The main looper is idled each round so the service's posted work and broadcasts move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return -1;
    }

    @Test
    public void aCollectedCarrierBookChapterIsFetchedThroughTheSdkAndSaved() throws Exception {
        // A cmBookId of b1002 shows that the collect call stored the link between the two ids.
        assertEquals("b1002", new BookDataHelper().getCmBook(main, "cm1002", UserManager.getUSER()).cmBookId);
        // Status 0 goes with a saved chapter here, while aPaidChapterStaysUnpaidUntilOrdered
        // expects 1 when nothing is saved.
        assertEquals(0, read("m1"));
        File saved = new File(AppConfig.getBookDir("cm1002") + "m1.iyd2");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("the snow has come early"));
        assertEquals("m1", server.requests("/obletec/getChapterInfo").get(0).param("chapterId"));
        App.idle(0);
        // After idling, the app has started ReaderActivity, which is built from that intent to
        // check which chapter it shows.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), opened.getComponent().getClassName());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, opened).setup().get();
        App.show("CarrierChapterReader", reader);
        assertEquals("m1", reader.getBookView().getChapterId());
        assertEquals("First Letter", reader.getBookView().getChapterName());
    }

    /** The page's whole-book download: the free chapters land in the book's folder, which the shelf's record names. */
    @Test
    public void aWholeCarrierBookIsDownloadedOntoTheShelf() throws Exception {
        assertEquals(0, download("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"obletec_download_all_chapters\","
                + "\"bookId\":\"cm1002\",\"jidiBookId\":\"b1002\"},\"handlerId\":\"4\"}"));
        String dir = AppConfig.getBookDir("cm1002");
        // m2 is saved but m3 is not; m3 is the paid chapter of the last test.
        assertTrue(new File(dir + "m2.iyd2").exists());
        assertFalse(new File(dir + "m3.iyd2").exists());
        // The shelf record's url is the book's folder path itself.
        assertEquals(dir, new BookDataHelper().getBookById(main, "cm1002", UserManager.getUSER()).url);
        assertEquals("Second Letter", new BookDataHelper().listChapters(main, "cm1002", UserManager.getUSER()).get(1).name);
    }

    /** A paid chapter: the SDK asks for ordering, the order check answers not ordered, nothing is saved; once the server records the order it comes. */
    @Test
    public void aPaidChapterStaysUnpaidUntilOrdered() throws Exception {
        File saved = new File(AppConfig.getBookDir("cm1002") + "m3.iyd2");
        // Deleting first means only this test's download can make the file exist.
        saved.delete();
        assertEquals(1, read("m3"));
        assertFalse(saved.exists());
        assertEquals(1, server.requests("/obletec/checkAgentOrder").size());
        // With this key in the server's store, the next order check answers ordered and the
        // chapter download goes through.
        server.store.put("paid:" + UserManager.getUSER() + ":b1002", Boolean.TRUE);
        assertEquals(0, read("m3"));
        assertTrue(saved.exists());
    }
}
