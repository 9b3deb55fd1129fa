/*
 * Opens the web reader under three guards and watches their effects: the auto-sleep wake lock, the
 * membership check for a book read from the alternate book directory, and a forced update answered
 * by the server from StandInServer.startDefault. Each test that starts that server stops it in a
 * finally block.
 */
package cn.velvinor.webreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.PowerManager;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import standin.StandInServer;
import testsupport.App;

/** What keeps the reader in check: auto-sleep, the member-library gate and the forced update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderGuardsTest {

	@Test
	public void autoSleepHoldsTheScreenUntilTheTimerRunsOut() throws Exception {
		WebReaderTest r = new WebReaderTest();
		r.setUp();
		r.open(WebReaderTest.shelfIntent("c1"));
		// With a setting of 1 the lock survives idle(119) and is gone after idle(121) in all, the
		// two minutes the messages name; a setting of 0 releases it at once.
		r.reader.setAutoSleepMinutes(1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		App.idle(119);
		assertTrue("held within two minutes", lock.isHeld());
		App.idle(2);
		assertFalse("released after two minutes", lock.isHeld());
		r.reader.setAutoSleepMinutes(0);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void memberLibraryBookClosesWithoutValidSubscription() throws Exception {
		StandInServer server = StandInServer.startDefault();
		try {
			Intent next = App.leaveSplash();
			assertTrue(App.idleUntil(() -> UserManager.getUSER() != null && !UserManager.getUSER().isEmpty(), 10));
			WebReaderTest.writeBook(AppConfig.getAltBookDir());
			WebReaderTest r = new WebReaderTest();
			Intent member = WebReaderTest.shelfIntent("c1");
			// work_dir 1 points the reader at the copy written under AltBookDir just above, the
			// member-library case.
			member.putExtra("work_dir", 1);
			r.open(member);
			assertTrue("no subscription: the reader closes", r.reader.isFinishing());

			@SuppressWarnings("unchecked")
			java.util.Map<String, Long> members = (java.util.Map<String, Long>) server.store.computeIfAbsent("pay.members",
					k -> new java.util.concurrent.ConcurrentHashMap<String, Long>());
			// Membership for the current user ending 30 days from now (30 × 86,400,000 ms);
			// rebuilding MainTab from the splash's next intent and waiting until
			// SubscriptionManager reports a member gets it into the app.
			members.put(UserManager.getUSER(), System.currentTimeMillis() + 30 * 86400000L);
			org.robolectric.Robolectric.buildActivity(cn.velvinor.maintab.activity.MainTab.class, next).setup();
			assertTrue(App.idleUntil(() -> SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember, 10));
			r.open(member);
			assertFalse("valid subscription: the reader stays", r.reader.isFinishing());
			assertEquals("c1", r.reader.readerView.getCurrentConfig().getChapterId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void forcedUpdateFoundWhileReadingExitsTheApp() throws Exception {
		StandInServer server = StandInServer.startDefault();
		try {
			App.startMainTab();
			// An update flagged force; before is counted after idle(2), so update checks made
			// while MainTab started are left out.
			server.store.put("update.build", "100000");
			server.store.put("update.cmd", "force");
			ReadingJoyApp.checkUpdateOnStart = true;
			// Set true here so that its turn to false, together with exactly one more update-check
			// request, is what the test observes once the reader has taken over the start-up
			// check.
			ReadingJoyApp.sysService.putBoolean("OptionShowAddShortcut", true);
			App.idle(2);
			int before = server.requests("/mobile/update/check").size();
			WebReaderTest r = new WebReaderTest();
			r.setUp();
			r.open(WebReaderTest.shelfIntent("c1"));
			assertFalse(ReadingJoyApp.checkUpdateOnStart);
			App.idle(31);
			assertTrue(App.idleUntil(() -> !ReadingJoyApp.sysService.getBoolean("OptionShowAddShortcut", true), 10));
			assertEquals(before + 1, server.requests("/mobile/update/check").size());
		} finally {
			server.stop();
		}
	}
}
