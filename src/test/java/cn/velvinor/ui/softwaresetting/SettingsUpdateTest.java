/*
 * Covers UpdateMgr's update check from two sides. Through the auto-upgrade switch in
 * SoftWareSetting, a forced newer build must kill the app process. Called directly through
 * checkUpdateAppInfo, the callback's status and code are recorded as "status/code". The test
 * server's "update.build" and "update.cmd" entries decide what each check answers.
 */
package cn.velvinor.ui.softwaresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.user.UserInfoView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;
import testsupport.App;

/** The profile's settings button opens SoftWareSetting; turning auto-upgrade on checks for an update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsUpdateTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        // Killed processes are cleared so that wasKilled reports only a kill made during this
        // test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void autoUpgradeFindsForcedUpdateAndExits() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(4).performClick();
        App.idle(0);
        UserInfoView.instance.getView().findViewById(R.id.softsetting_layout).performClick();
        Thread.sleep(500); // the button turns for a moment before the settings open
        App.idle(1);
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        // The profile's settings button must target SoftWareSetting; the activity is then built
        // from that recorded intent.
        assertEquals(SoftWareSetting.class.getName(), next.getComponent().getClassName());
        SoftWareSetting settings = Robolectric.buildActivity(SoftWareSetting.class, next).setup().get();
        App.idle(1);
        App.show("SoftWareSetting", settings);

        server.store.put("update.build", 200);
        server.store.put("update.cmd", "force");
        // Check requests are counted before the taps, so only a new request satisfies the wait
        // below.
        int checks = server.requests("/mobile/update/check").size();
        // Auto-upgrade is on by default: off, then on again, which checks at once.
        settings.findViewById(R.id.upgradesoftware_btn_bg).performClick();
        settings.findViewById(R.id.upgradesoftware_btn_bg).performClick();
        App.await(() -> server.requests("/mobile/update/check").size() > checks, server);
        // The wait ends on either sign of exit, but only the process kill is asserted afterwards.
        App.await(() -> ShadowProcess.wasKilled(Process.myPid()) || MainTab.instance == null, server);
        // A forced update of a newer build ends the app.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The decision: 20 up to date, 21 optional, 22 forced; no answer is a failed check (status 1). */
    @Test
    public void updateDecision() throws Exception {
        // With no update.build on the server, the check fails with status 1 and code 0.
        assertEquals("1/0", check(1));
        server.store.put("update.build", 200);
        // With the server at build 200, build 1 gets code 21 (optional) and build 200 gets 20 (up
        // to date). Once update.cmd is "force", build 1 gets 22.
        assertEquals("4/21", check(1));
        assertEquals("4/20", check(200));
        server.store.put("update.cmd", "force");
        assertEquals("4/22", check(1));
    }

    private String check(int build) throws Exception {
        // A one-slot array lets the anonymous callback hand its result out; null means no answer
        // yet, which the wait below polls for.
        String[] result = new String[1];
        UpdateMgr.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).checkUpdateAppInfo(7, "1.0", build,
                new cn.velvinor.service.updatemgr.callback.UpdateMgrCallback() {
                    @Override
                    public void checkUpdateResult(int sequence, int status, int code, int newBuild) {
                        result[0] = status + "/" + code;
                    }

                    // exitAPP does nothing here, so a forced answer is only recorded as its status
                    // and code.
                    @Override
                    public void exitAPP() {
                    }
                });
        App.await(() -> result[0] != null, server);
        return result[0];
    }
}
