package cn.velvinor.service.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.ui.userguide.UserLikeChoicesActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** A page in the store tab calls the app as its script does: window.prompt(json). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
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
        shadowOf(main).clearNextStartedActivities();
        while (shadowOf(main).getNextStartedService() != null) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the page's script does: window.prompt with the call as JSON. */
    static void prompt(WebView page, String json) {
        App.prompt(page, json);
        App.idle(0);
    }

    private String nextActivity() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pageCallsReachTheirNativeActions() {
        // open a screen
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"choose_my_like\"},\"handlerId\":\"1\"}");
        assertEquals(UserLikeChoicesActivity.class.getName(), nextActivity());
        // download a book: the download service gets the book and a reply goes back to the page
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"download\",\"bookid\":\"b7\"},\"handlerId\":\"2\"}");
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(BookDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("b7", service.getStringExtra("bookid"));
        // pay: the recharge web screen decides
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"payentry\",\"ref\":\"book\"},\"handlerId\":\"3\"}");
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomClientToWeb.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("jsonInfo").contains("url"));
        // share by SMS
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"share_by_sms\",\"content\":\"hi\"},\"handlerId\":\"4\"}");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
        // login state answered into the page
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"check_is_login\",\"jsFunc\":\"onLogin\"},\"handlerId\":\"5\"}");
        assertEquals("javascript:onLogin(\"false\")", shadowOf(page).getLastLoadedUrl());
        // refresh other pages
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"reload_specified_webview\",\"urlArray\":[{\"url\":\"http://p.example/a\"}]},\"handlerId\":\"6\"}");
        assertTrue(cn.velvinor.webview.WebViewManager.getInstance().needsReload("http://p.example/a"));
    }

    @Test
    public void dispatchRules() {
        // apiName names the action when it is not a native_call
        prompt(page, "{\"apiName\":\"choose_my_like\",\"params\":{},\"handlerId\":\"1\"}");
        assertEquals(UserLikeChoicesActivity.class.getName(), nextActivity());
        // bad JSON, unknown actions and a native_call without appFunc start nothing
        prompt(page, "not json");
        prompt(page, "{\"apiName\":\"no_such_call\",\"params\":{},\"handlerId\":\"1\"}");
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{},\"handlerId\":\"1\"}");
        assertNull(nextActivity());
        // a reply goes to the page's handler id through ifs.bridge.callreturn
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"exist_auto_bookmark\"},\"handlerId\":\"9\"}");
        assertEquals("javascript:ifs.bridge.callreturn('9','true')", shadowOf(page).getLastLoadedUrl());
        // a stored value comes back as one script string, quotes and all
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"add_knowledge_local_tag\",\"tag\":\"it's\"},\"handlerId\":\"10\"}");
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"fill_knowledge_tag\"},\"handlerId\":\"11\"}");
        assertEquals("javascript:ifs.bridge.callreturn('11','it\\'s')", shadowOf(page).getLastLoadedUrl());
    }

    /** A page's file download lands in the download folder; a book it imports is downloaded and put on the shelf. */
    @Test
    public void pageDownloadsLandOnTheDevice() throws Exception {
        server.on("files.example/*", request -> StandInServer.Reply.text("text of " + request.path));
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"download_file\",\"url\":\"http://files.example/notes.txt\"},\"handlerId\":\"1\"}");
        App.await(() -> new File(AppConfig.downloadDir, "notes.txt").exists());
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"importBook\",\"url\":\"http://files.example/letters.txt\","
                + "\"name\":\"letters.txt\"},\"handlerId\":\"2\"}");
        App.await(() -> new BookDataHelper().getBookByUrl(main, AppConfig.bookDir + "letters.txt", UserManager.getUSER()) != null);
    }
}
