/*
 * Drives the shelf's cloud sync end to end against a local HTTP test server, which keeps each
 * user's synced shelf and bookmarks in its store map. otherDevice posts a shelf action straight to
 * the sync path, the way a second device of the same user would. The app's sync is then set off in
 * one of four ways: the settings button, CloudManager.startSync, a connectivity broadcast or
 * leaving the reader. Sync runs off the main thread, so each step waits with App.await on
 * isSyncing or on a visible result before comparing the local shelf from BookDataHelper with
 * serverShelf. Conflicting changes go through the CloudConflictDialog activity that the sync
 * starts.
 */
package cn.velvinor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** Cloud sync of the shelf against the stand-in server, which keeps what each sync sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {
    /**
     * The server is started fresh before each test and stopped after it, so one test's synced data
     * never reaches the next.
     */
    private StandInServer server;
    /**
     * The user is read after leaveSplash. Every server store key and every shelf query in the
     * tests includes it.
     */
    private String user;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
        App.leaveSplash();
        user = UserManager.getUSER();
        // CloudManager is a singleton used through getInstance, so it is cleared before each test.
        CloudManager.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What another device of the same user syncs: one shelf action. */
    void otherDevice(String bookId, String name, String act) throws Exception {
        // Only the actions JSON is URL-encoded; the user and the empty cliSynParam go in raw. The
        // act field is "add" or "del" in these tests, and sortId is always 1.
        String body = "tag=147&user=" + user + "&cliSynParam=[]&actions=" + URLEncoder.encode(new org.json.JSONArray()
                .put(new JSONObject().put("resourceId", bookId).put("resourceName", name).put("act", act).put("sortId", 1))
                .toString(), "UTF-8");
        // The request goes to the same sync path the app itself posts to.
        HttpURLConnection con = (HttpURLConnection) new URL("http://z.reader.example/mobile/serverx/android/5.8").openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // A refused action fails here rather than at a later, less clear assertion.
        assertEquals(200, con.getResponseCode());
    }

    /**
     * Only the id and the name are set, which is enough for the shelf record and for the sync to
     * send it.
     */
    static void putOnShelf(String bookId, String name) {
        BookInfo book = new BookInfo();
        book.bookId = bookId;
        book.name = name;
        ShelfUtil.addPurchasedBook(book);
    }

    @SuppressWarnings("unchecked")
    Map<String, JSONObject> serverShelf() {
        // The store maps each book id to its record. With nothing synced yet an empty map comes
        // back, so a missing book fails at the caller's getInt with a NullPointerException.
        Object shelf = server.store.get("sync.shelf:" + user);
        return shelf == null ? Collections.<String, JSONObject>emptyMap() : (Map<String, JSONObject>) shelf;
    }

    /** Settings, "sync now": the local book goes up, the other device's comes down. */
    @Test
    public void syncNowFromSettingsSendsTheShelfUpAndAppliesTheServersList() throws Exception {
        putOnShelf("b1001", "Spring River");
        // Handing the local shelf to the manager before syncing makes b1001 part of what goes up.
        CloudManager.getInstance().setShelfData(new BookDataHelper().listAllBooks(ReadingJoyApp.appInstance, user));
        otherDevice("b1002", "Mountain Letters", "add");

        // default_tab 0 opens the settings tab that holds the cloud "sync now" row.
        Activity settings = Robolectric.buildActivity(SoftWareSetting.class,
                new android.content.Intent().putExtra("default_tab", 0)).setup().get();
        settings.findViewById(R.id.ll_cloud_now).performClick();
        // The wait needs both the end of syncing and a screen text starting with the
        // str_cloud_time string, so it only passes once the page has shown the finished sync.
        String done = settings.getString(R.string.str_cloud_time);
        App.await(() -> !CloudManager.getInstance().isSyncing()
                && App.texts(settings.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(done)));

        // isdelete 0 marks the record as live on the server; mergeRules expects 1 once a delete
        // wins.
        assertEquals(0, serverShelf().get("b1001").getInt("isdelete"));
        BookEntry fromCloud = new BookDataHelper().getBook(settings, "b1002", user);
        assertNotNull("the other device's book is on this shelf", fromCloud);
        assertEquals("Mountain Letters", fromCloud.name);
    }

    static void syncNow() throws Exception {
        CloudManager.getInstance().startSync();
        App.await(() -> !CloudManager.getInstance().isSyncing());
    }

    /** Server only: added or deleted on the other device, applied here. Both changed: the conflict dialog asks; local or cloud wins. */
    @Test
    public void mergeRules() throws Exception {
        // Each step waits for the previous sync, because a second startSync while one is running
        // would not see the new server action.
        BookDataHelper books = new BookDataHelper();
        otherDevice("b1002", "Mountain Letters", "add");
        syncNow();
        assertNotNull(books.getBook(ReadingJoyApp.appInstance, "b1002", user));
        otherDevice("b1002", "Mountain Letters", "del");
        syncNow();
        assertNull("deleted on the other device", books.getBook(ReadingJoyApp.appInstance, "b1002", user));

        putOnShelf("b9001", "Far Shore");
        // Button 2 keeps the local add: the book stays here and the server record turns live
        // again.
        bothChanged(2);
        assertNotNull("the local add wins", books.getBook(ReadingJoyApp.appInstance, "b9001", user));
        assertEquals(0, serverShelf().get("b9001").getInt("isdelete"));
        // A fresh delete from the other device sets up a second conflict. Button 1 takes the cloud
        // side, removing the book here and leaving isdelete 1 on the server.
        bothChanged(1);
        assertNull("the cloud's delete wins", books.getBook(ReadingJoyApp.appInstance, "b9001", user));
        assertEquals(1, serverShelf().get("b9001").getInt("isdelete"));
    }

    /** Leaving the conflict dialog with the back key ends that sync, so later syncs are not refused. */
    @Test
    public void backOnTheConflictDialogEndsTheSync() throws Exception {
        putOnShelf("b9001", "Far Shore");
        Activity dialog = conflictDialog();
        // If the back key did not end the sync, isSyncing would stay true and the await below
        // would not pass.
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        App.await(() -> !CloudManager.getInstance().isSyncing());
    }

    /** The other device deletes b9001 while it is added here; the sync opens the conflict dialog and its button (1 cloud, 2 local) is pressed. */
    void bothChanged(int button) throws Exception {
        Activity dialog = conflictDialog();
        App.show("cloud-conflict", dialog);
        ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(button).performClick();
        assertTrue(dialog.isFinishing());
        App.await(() -> !CloudManager.getInstance().isSyncing());
    }

    /** The other device deletes b9001 while it is added here; the sync opens the conflict dialog. */
    Activity conflictDialog() throws Exception {
        // The server gets the delete first, then a local change for the same book is written
        // straight into CloudDatabase. That change is keyed by localPath b9001, carries the string
        // "add" in its author field and has sortId 1, so both sides have changed the same book.
        otherDevice("b9001", "Far Shore", "del");
        ResourceInfo add = new ResourceInfo();
        add.localPath = "b9001";
        add.resourceName = "Far Shore";
        add.author = "add";
        add.sortId = 1;
        cn.velvinor.provider.book.CloudDatabase.getInstance().insertResource(add);
        // Old started activities are cleared, so the one the wait sees comes from this sync.
        shadowOf(ReadingJoyApp.appInstance).clearNextStartedActivities();
        CloudManager.getInstance().startSync();
        // The wait ends on any started activity, and the assertion then requires it to be the
        // conflict dialog. The dialog is built from that same intent so that it gets the sync's
        // extras.
        App.await(() -> shadowOf(ReadingJoyApp.appInstance).peekNextStartedActivity() != null);
        android.content.Intent asked = shadowOf(ReadingJoyApp.appInstance).getNextStartedActivity();
        assertEquals(CloudConflictDialog.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(CloudConflictDialog.class, asked).setup().get();
    }

    /** Wi-Fi coming up starts a sync by itself (cloud mode "wifi", the default). */
    @Test
    public void wifiComingUpSyncsByItself() throws Exception {
        // The main tab is started before the broadcast is sent.
        App.startMainTab();
        otherDevice("b1002", "Mountain Letters", "add");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ReadingJoyApp.appInstance
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        // Every existing network is marked disconnected, and the new Wi-Fi network is added and
        // made active. Wi-Fi is then the one connected network, and getNetworkType is expected to
        // report 2 for it.
        for (android.net.NetworkInfo other : cm.getAllNetworkInfo()) {
            shadowOf(other).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(7), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals(2, CloudUtils.getNetworkType(ReadingJoyApp.appInstance));
        // Nothing calls startSync in this test, so b1002 appearing on the shelf shows that the
        // connectivity broadcast alone started a sync.
        ReadingJoyApp.appInstance.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        App.await(() -> new BookDataHelper().getBook(ReadingJoyApp.appInstance, "b1002", user) != null);
    }

    /** Leaving a reader saves the reading place and syncs: the place reaches the server's bookmarks. */
    @Test
    public void leavingAReaderSyncsTheReadingPlace() throws Exception {
        cn.velvinor.webreader.ui.WebReaderTest r = new cn.velvinor.webreader.ui.WebReaderTest();
        App.mountStorage();
        // A minimal EPUB folder named by book id epub77: the package file lists the ncx and one
        // item 701 and puts 701 in the spine, toc.ncx has one entry pointing at 701.html, and that
        // page holds one paragraph.
        String dir = cn.velvinor.app.AppConfig.getBookDir() + "epub77/OEBPS/";
        new java.io.File(dir).mkdirs();
        java.nio.file.Files.write(new java.io.File(dir + "content.opf").toPath(), ("<package><manifest><item id=\"ncx\" href=\"toc.ncx\"/>"
                + "<item id=\"701\" href=\"701.html\"/></manifest><spine><itemref idref=\"701\"/></spine></package>").getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(dir + "toc.ncx").toPath(), ("<ncx><navMap><navPoint><navLabel><text>第一章</text></navLabel>"
                + "<content src=\"701.html\"/></navPoint></navMap></ncx>").getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(dir + "701.html").toPath(), "<html><body><p>山高水长。</p></body></html>".getBytes("UTF-8"));
        r.open(cn.velvinor.webreader.ui.WebReaderTest.shelfIntent("epub77", "701"));
        // Any sync started by opening the book must end first, so the bookmark that later reaches
        // the server comes from leaving the reader.
        App.await(() -> !CloudManager.getInstance().isSyncing());
        // Pause, stop and destroy are the lifecycle steps of leaving the reader. The server's
        // bookmark keys then start with the book id and chapter id, epub77/701/.
        r.controller.pause().stop().destroy();
        App.await(() -> {
            Object marks = server.store.get("sync.bookmarks:" + user);
            return marks != null && ((Map<?, ?>) marks).keySet().stream().anyMatch(k -> k.toString().startsWith("epub77/701/"));
        });
    }

    /** A bookmark queued while a sync is on its way stays queued for the next one; the sent one goes. */
    @Test
    public void aSyncReplyUnqueuesOnlyWhatItsRequestHeld() throws Exception {
        // Order matters here: sent is pushed, getDataString builds the request payload holding it,
        // and only then is later pushed.
        CloudSyncHelper records = new CloudSyncHelper(ReadingJoyApp.appInstance);
        CloudBookmark sent = new CloudBookmark();
        sent.bookId = "b1001";
        sent.chapterId = "c1";
        sent.type = 100;
        records.push(sent);
        records.getDataString();
        CloudBookmark later = new CloudBookmark();
        later.bookId = "b1001";
        later.chapterId = "c2";
        later.type = 100;
        records.push(later);
        // A reply with flag 1 counts as accepted. Only what the built payload held is removed, so
        // c2 remains as the one queued row of type 100.
        assertTrue(records.applyServerData("{\"flag\":1}", null, false));
        android.database.Cursor queued = cn.velvinor.provider.book.CloudDatabase.getInstance().queryChapters(100);
        assertTrue(queued.moveToFirst());
        assertEquals("c2", queued.getString(queued.getColumnIndex("chapterId")));
        assertEquals(1, queued.getCount());
        queued.close();
    }
}
