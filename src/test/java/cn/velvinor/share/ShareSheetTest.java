package cn.velvinor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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

/** The share sheet as the reader's note share opens it, sharing to QQ through the QQ SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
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
        main.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, data);
        App.idle(0);
        ShareFragment sheet = (ShareFragment) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        GridView grid = (GridView) sheet.getView().findViewById(R.id.share_type_gridview);
        grid.performItemClick(null, 4, grid.getAdapter().getItemId(4));
        sheet.getView().findViewById(R.id.share_button).performClick();
        App.idle(0);

        assertEquals(1, Tencent.SHARED.size());
        assertEquals("qq", Tencent.SHARED.get(0).getString("target"));
        assertEquals("#reading note# from #Spring River#", Tencent.SHARED.get(0).getString("summary"));
        App.idleRounds(() -> !counted().isEmpty(), 100);
        assertTrue(counted().get(0).params.get("share_result").equals("1"));
    }

    List<StandInServer.Request> counted() {
        List<StandInServer.Request> out = server.requests("/mobile/reader/statistics");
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
        data.putString("spreadUrl", "http://www.sharehost.example/ibookstore/share-Book-Info?bookid=b1001");
        main.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, data);
        App.idle(0);
        ShareFragment sheet = (ShareFragment) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        GridView grid = (GridView) sheet.getView().findViewById(R.id.share_type_gridview);
        com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.clear();
        com.sina.weibo.sdk.api.a.r.SHARED.clear();
        for (int platform : new int[] {5, 2, 0}) {
            grid.performItemClick(null, platform, grid.getAdapter().getItemId(platform));
            sheet.getView().findViewById(R.id.share_button).performClick();
            App.idle(0);
        }
        assertEquals("qzone", Tencent.SHARED.get(0).getString("target"));
        assertTrue(Tencent.SHARED.get(0).getString("targetUrl").contains("sourceid=QZone"));
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req moments = com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.get(0);
        assertEquals(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) moments.message.mediaObject).webpageUrl.contains("sourceid=pengyou"));
        assertTrue(com.sina.weibo.sdk.api.a.r.SHARED.get(0).getString("text").startsWith("Spring River, a short free story"));
        assertTrue(com.sina.weibo.sdk.api.a.r.SHARED.get(0).getString("text").contains("sourceid=sina"));
        App.idleRounds(() -> !weibo().isEmpty(), 100);
        assertEquals("1", weibo().get(0).param("share_result"));
    }

    List<StandInServer.Request> weibo() {
        List<StandInServer.Request> out = server.requests("/mobile/reader/statistics");
        out.removeIf(r -> !"weibo".equals(r.param("type")));
        return out;
    }
}
