package cn.velvinor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** The share sheet as the reader's note share opens it, sharing to QQ through the QQ SDK stand-in; a page's platform bindings. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
        // `SHARED` is static, so earlier tests' QQ shares would otherwise still be at index 0.
        Tencent.SHARED.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNoteSharedToQqReachesTheSdkAndIsCounted() throws Exception {
        MainTab main = App.startMainTab();
        Bundle data = new Bundle();
        data.putString("msg", "#reading note# from #Spring River#");
        data.putString("id", "b1001");
        data.putString("subject", "book_note");
        // These arguments are the ones the reader's note share passes: the message text, the book
        // id and a subject of `book_note`.
        main.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, data);
        App.idle(0);
        ShareFragment sheet = (ShareFragment) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        GridView grid = (GridView) sheet.getView().findViewById(R.id.share_type_gridview);
        // Grid position 4 is the QQ entry; the target "qq" asserted below depends on it.
        grid.performItemClick(null, 4, grid.getAdapter().getItemId(4));
        sheet.getView().findViewById(R.id.share_button).performClick();
        App.idle(0);

        assertEquals(1, Tencent.SHARED.size());
        assertEquals("qq", Tencent.SHARED.get(0).getString("target"));
        assertEquals("#reading note# from #Spring River#", Tencent.SHARED.get(0).getString("summary"));
        // The statistics request is sent asynchronously, so the test idles round by round, at most
        // 100 rounds, until a matching request shows up.
        App.idleRounds(() -> !counted().isEmpty(), 100);
        // A `share_result` of "1" is what the app reports for the successful QQ share.
        assertTrue(counted().get(0).params.get("share_result").equals("1"));
    }

    List<StandInServer.Request> counted() {
        List<StandInServer.Request> out = server.requests("/mobile/reader/statistics");
        // Only requests with counter id `com.readingjoy.share.result` and type qq are kept, so
        // other statistics the app sends don't count.
        out.removeIf(r -> !"com.readingjoy.share.result".equals(r.param("counter_id")) || !"qq".equals(r.param("type")));
        return out;
    }

    /** Each platform reaches its SDK stand-in with a link tagged for it: Qzone as QZone, Moments on the timeline, Weibo in the text. */
    @Test
    public void platformsGetTheirOwnLinks() throws Exception {
        MainTab main = App.startMainTab();
        Bundle data = new Bundle();
        data.putString("msg", "Spring River, a short free story");
        data.putString("id", "b1001");
        data.putString("subject", "book");
        // `spreadUrl` is the book's base link; each platform's copy must carry its own `sourceid`,
        // which is checked below as QZone, pengyou and sina.
        data.putString("spreadUrl", "http://www.sharehost.example/ibookstore/share-Book-Info?bookid=b1001");
        main.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, data);
        App.idle(0);
        ShareFragment sheet = (ShareFragment) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        GridView grid = (GridView) sheet.getView().findViewById(R.id.share_type_gridview);
        // Both static lists are cleared, so each `get(0)` below is this test's first send.
        com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.clear();
        com.sina.weibo.sdk.api.a.r.SHARED.clear();
        // Grid positions 5, 2 and 0 are selected and shared in turn; between them the assertions
        // expect one Qzone share, one Moments message and one Weibo text.
        for (int platform : new int[] {5, 2, 0}) {
            grid.performItemClick(null, platform, grid.getAdapter().getItemId(platform));
            sheet.getView().findViewById(R.id.share_button).performClick();
            App.idle(0);
        }
        assertEquals("qzone", Tencent.SHARED.get(0).getString("target"));
        assertTrue(Tencent.SHARED.get(0).getString("targetUrl").contains("sourceid=QZone"));
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req moments = com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.get(0);
        // The scene must be the timeline, not a chat, for the Moments share.
        assertEquals(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) moments.message.mediaObject).webpageUrl.contains("sourceid=pengyou"));
        assertTrue(com.sina.weibo.sdk.api.a.r.SHARED.get(0).getString("text").startsWith("Spring River, a short free story"));
        assertTrue(com.sina.weibo.sdk.api.a.r.SHARED.get(0).getString("text").contains("sourceid=sina"));
        // The Weibo result reaches the server asynchronously; `weibo()` keeps every statistics
        // request of type weibo whatever its counter.
        App.idleRounds(() -> !weibo().isEmpty(), 100);
        assertEquals("1", weibo().get(0).param("share_result"));
    }

    /** A page binds Weibo and Tencent Weibo, then cancels each binding: cancel keeps it, confirm drops it. */
    @Test
    public void pageCancelsTwoBindingsAfterConfirming() throws Exception {
        MainTab main = App.startMainTab();
        ((android.widget.LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        WebView page = (WebView) main.findViewById(R.id.custom_webview);
        com.sina.weibo.sdk.a.b_2.signedInForTest = "wb-1";
        Tencent.signedInForTest = "qq-1";
        try {
            // Platform "1" is Sina Weibo and "2" is Tencent Weibo, matching the two confirmation
            // texts checked in the dialog.
            for (String platform : new String[] {"1", "2"}) {
                // A binding reply goes to the page function named in `jsFunc`, here `onBind`.
                assertEquals("javascript:onBind('true')", call(page, "binding_platform", platform));
                call(page, "cancel_binding", platform);
                View dialog = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
                assertTrue(App.texts(dialog).toString(), App.texts(dialog).contains(platform.equals("1") ? "确定取消与新浪微博的绑定？" : "确定取消与腾讯微博的绑定？"));
                // Cancelling the dialog must leave the binding in place, so `is_authorize` still
                // answers true.
                dialog.findViewById(R.id.delete_cancel).performClick();
                assertEquals("javascript:ifs.bridge.callreturn('7','true')", call(page, "is_authorize", platform));
                call(page, "cancel_binding", platform);
                // Confirming drops the binding; the `cancel_binding` call then answers true
                // through handler 7 and `is_authorize` turns false.
                shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_ok).performClick();
                assertEquals("javascript:ifs.bridge.callreturn('7','true')", shadowOf(page).getLastLoadedUrl());
                assertEquals("javascript:ifs.bridge.callreturn('7','false')", call(page, "is_authorize", platform));
            }
        } finally {
            com.sina.weibo.sdk.a.b_2.signedInForTest = null;
            Tencent.signedInForTest = null;
        }
    }

    /** A page's call as its script makes it; returns the last URL the app loaded into the page. */
    static String call(WebView page, String function, String platform) {
        // The platform is spliced in unquoted, so it arrives as a JSON number; the fixed handler
        // id 7 is why replies read `callreturn('7',...)`.
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"" + function + "\",\"platform\":" + platform
                + ",\"jsFunc\":\"onBind\"},\"handlerId\":\"7\"}");
        App.idle(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    List<StandInServer.Request> weibo() {
        List<StandInServer.Request> out = server.requests("/mobile/reader/statistics");
        out.removeIf(r -> !"weibo".equals(r.param("type")));
        return out;
    }
}
