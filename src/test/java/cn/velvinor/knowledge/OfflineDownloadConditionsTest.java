package cn.velvinor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.velvinor.app.ReadingJoyApp;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;
import testsupport.App;

/**
 * The conditions of the offline knowledge download: at the set time (±60 s), switched on, the app in the
 * background, more than 50 MB free, and a network (or mobile data allowed). Nothing in the app starts
 * the service, so the test starts it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadConditionsTest {
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        ReadingJoyApp.sysService.putString("offlinedownloadtime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        ReadingJoyApp.sysService.putBoolean("offline", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private KnowledgeOfflineDownload start() {
        KnowledgeOfflineDownload service = Robolectric.buildService(KnowledgeOfflineDownload.class).create().get();
        App.idle(0);
        return service;
    }

    private String error() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.getActiveNotifications().length == 0 ? null : String.valueOf(shadowOf(nm).getNotification(369).tickerText);
    }

    @Test
    public void runsOnlyWhenEveryConditionHolds() throws Exception {
        ReadingJoyApp.sysService.putBoolean("offline", false);
        assertTrue("switched off", shadowOf(start()).isStoppedBySelf());
        ReadingJoyApp.sysService.putBoolean("offline", true);
        ReadingJoyApp.sysService.putString("offlinedownloadtime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 60_000)));
        assertTrue("not the set time", shadowOf(start()).isStoppedBySelf());
        assertNull(error());
        ReadingJoyApp.sysService.putString("offlinedownloadtime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));

        // In the foreground: the tip, and stop.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app.getPackageName(), "cn.velvinor.maintab.activity.MainTab");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setTasks(Collections.singletonList(top));
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertEquals(app.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_knowledge_offline_tip), error());
        assertTrue(server.requests("/mobile/reader/bs/knowledge/attention").isEmpty());
        am.setTasks(Collections.emptyList());

        // 50 MB free or less: an error and stop.
        String dir = (app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir()).getPath();
        ShadowStatFs.registerStats(dir, 100, 100, 50 * 256); // 4 KB blocks: exactly 50 MB
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertEquals(app.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_knowledge_mem_tip), error());
        ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000);

        // No network and mobile data not allowed: an error and stop.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertEquals(app.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_knowledge_net_tip), error());

        // Mobile data allowed but no network at all: it gets no further than the first list.
        ReadingJoyApp.sysService.putBoolean("mobilenetwork", true);
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertTrue(server.requests("/mobile/reader/bs/knowledge/attention").isEmpty());

        // Everything holds (a mobile network): it fetches the attention list first. The request is
        // only made once every condition held; the server's reply (no such list here) may stop the
        // service before the looper is next asked, so that is not checked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        start();
        assertTrue(App.idleUntil(() -> !server.requests("/mobile/reader/bs/knowledge/attention").isEmpty(), 5));
        assertEquals("offline", server.requests("/mobile/reader/bs/knowledge/attention").get(0).param("action"));
    }
}
