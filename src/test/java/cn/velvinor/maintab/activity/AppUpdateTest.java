package cn.velvinor.maintab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.utils.MyNotificationManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.miverel.sunshinereader.logo.logo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import testsupport.App;

/** An update published on the stand-in, from the splash's check to its end: install offered, or the app ends. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        ShadowProcess.clearKilledProcesses();
        // Both managers keep the context they were first made with; earlier tests' apps are gone.
        ReflectionHelpers.setStaticField(UpdateMgr.class, "instance", null);
        ReflectionHelpers.setStaticField(MyNotificationManager.class, "myNotificationManager", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Publishes build 200 with the command and starts the splash; returns it once its check has answered. */
    private logo splashWithUpdate(String cmd) throws Exception {
        server.store.put("update.build", 200);
        server.store.put("update.cmd", cmd);
        App.mountStorage();
        logo splash = Robolectric.buildActivity(logo.class).setup().get();
        assertTrue(App.idleUntil(() -> ReadingJoyApp.sysService.getString("update_patch", "").length() > 0, 10));
        App.idle(0);
        return splash;
    }

    @Test
    public void optionalUpdateIsDownloadedAndItsInstallOffered() throws Exception {
        logo splash = splashWithUpdate("optional");
        App.idle(6);
        Robolectric.buildActivity(MainTab.class, shadowOf(splash).getNextStartedActivity()).setup();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        App.await(() -> shadowOf(notifications).getAllNotifications().size() > 0, server);
        Notification offer = shadowOf(notifications).getAllNotifications().get(0);
        Intent install = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/200.apk"));
        // a content URI that the installer may read, not a file URI, which Android 7 on refuses to hand out
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath()), apk.readAllBytes()));
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedUpdateEndsTheApp() throws Exception {
        logo splash = splashWithUpdate("force");
        assertTrue(splash.isFinishing());
        App.idle(6);
        assertNull("the splash does not hand on", shadowOf(splash).getNextStartedActivity());
        // A start that finds the forced patch kept (no check at the splash) downloads it, offers it and ends.
        Robolectric.buildActivity(MainTab.class, new Intent()).setup();
        App.await(() -> ShadowProcess.wasKilled(Process.myPid()), server);
    }

    /** A page's check (check_software_update) that finds a forced update ends the app as the splash's does. */
    @Test
    public void pagesCheckFindingForcedUpdateEndsTheApp() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        server.store.put("update.build", 200);
        server.store.put("update.cmd", "force");
        App.prompt((WebView) main.findViewById(R.id.custom_webview),
                "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"check_software_update\"},\"handlerId\":\"1\"}");
        App.await(() -> ShadowProcess.wasKilled(Process.myPid()), server);
    }

    /** A page's check that finds only the installed build published leaves the app running, whatever the command. */
    @Test
    public void pagesCheckFindingTheInstalledBuildKeepsTheAppRunning() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        ReadingJoyApp.sysService.putString("update_patch", "");
        server.store.put("update.build", 1); // the manifest's versionCode
        server.store.put("update.cmd", "force");
        App.prompt((WebView) main.findViewById(R.id.custom_webview),
                "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"check_software_update\"},\"handlerId\":\"1\"}");
        assertTrue(App.idleUntil(() -> ReadingJoyApp.sysService.getString("update_patch", "").length() > 0, 10));
        Thread.sleep(500); // the check's answer is posted from its thread
        App.idle(2);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
