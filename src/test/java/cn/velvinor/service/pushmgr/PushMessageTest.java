package cn.velvinor.service.pushmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabbar.MainTabController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** MainTab starts the push service; it polls the server, shows the message, and a tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void polledMessageIsShownOnceAndOpensItsTab() throws Exception {
        ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class, App.leaveSplash()).setup();
        MainTab main = controller.get();
        Intent started;
        // `getNextStartedService` removes each intent it returns, so this loop skips other
        // services until it reaches `PushService`; if the queue empties first it stops on null and
        // the assertion below fails.
        do {
            started = shadowOf(main).getNextStartedService();
        } while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("MainTab starts the push service", started);
        // Robolectric only records `startService` intents, so the test builds the service from the
        // recorded intent and runs `onCreate` and `onStartCommand` (flags 0, start id 1) itself.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = null;
        // The poll finishes off the main looper, so each try sleeps 50 ms of real time and idles
        // the looper; with up to 100 tries that is about 5 s. The loop stops at the first
        // broadcast addressed to `ClientPushReceiver`.
        for (int i = 0; i < 100 && push == null; i++) {
            Thread.sleep(50);
            App.idle(0);
            for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
                if (sent.getComponent() != null && ClientPushReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                    push = sent;
                }
            }
        }
        assertNotNull(server.received.toString(), push);
        // The system hands the explicit broadcast to the receiver the manifest declares.
        new ClientPushReceiver().onReceive(main, push);
        Notification shown = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // The notification is picked by its title, so other notifications the app posts do not
            // affect the match.
            if ("新书上架".equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                shown = n;
            }
        }
        assertNotNull(shown);
        assertEquals("本周推荐的新书已经上架", shadowOf(shown).getContentText().toString());
        // The same message delivered a second time must not post a second notification with that
        // title, which the count below checks.
        new ClientPushReceiver().onReceive(main, push);
        assertEquals("a message is shown once", 1, shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "新书上架".equals(String.valueOf(shadowOf(n).getContentTitle()))).count());
        // The first poll sends an empty `last_msg`, because no message has been seen before it.
        assertEquals("", server.requests("/mobile/push/poll").get(0).param("last_msg"));

        // `getSavedIntent` unwraps the `PendingIntent` to the intent a tap would send: tab 1,
        // second page 0, and a `SecondPageData` whose URL ends in /recommend.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainTab.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("TAG_TAB", -1));
        assertEquals(0, tap.getIntExtra("TAG_SECOND_PAGE", -1));
        assertTrue(((SecondPageData) tap.getParcelableExtra("DATA_SECOND_PAGE")).getUrl().endsWith("/recommend"));
        // Delivering the tap to the running activity through `onNewIntent`, then idling, is what
        // moves `MainTabController` to index 1.
        controller.newIntent(tap);
        App.idle(1);
        assertEquals(1, MainTabController.getInstance().getCurrentIndex());
    }
}
