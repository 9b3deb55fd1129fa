/*
 * Robolectric test of the daily launch picture. After the splash activity has a registered user,
 * LaunchPicTask fetches the picture from the StandInServer into LaunchPictureManager.picturePath.
 * A second run on the same day makes no new request, and the next splash uses the saved picture as
 * its background. Setup clears the manager's app-wide state, so each run starts from a day with no
 * check and no file.
 */
package cn.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.miverel.sunshinereader.logo.logo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** The launch picture: fetched once a day from the stand-in, then shown by the next splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPictureTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startDefault();
        App.mountStorage();
        // the day's check and the picture are app-wide: start from a day without them
        LaunchPictureManager.cancel();
        // prefs is a static field reached by reflection; clearing it forgets the day's check, so
        // isInValidPeriod starts out false.
        java.lang.reflect.Field prefs = LaunchPictureManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.get(null)).edit().clear().commit();
        new File(LaunchPictureManager.picturePath).delete();
    }

    @After
    public void stopServer() {
        LaunchPictureManager.cancel();
        server.stop();
    }

    /**
     * Counts requests to the 5.8 endpoint that carry tag 164, the ones this test treats as picture
     * fetches.
     */
    private long pictureRequests() {
        return server.requests("/mobile/serverx/android/5.8").stream().filter(r -> "164".equals(r.param("tag"))).count();
    }

    @Test
    public void aRegisteredUserGetsThePictureOnceADayAndTheSplashShowsIt() throws Exception {
        assertFalse(LaunchPictureManager.isInValidPeriod(ReadingJoyApp.appInstance));
        Robolectric.buildActivity(logo.class).setup();
        assertTrue(App.idleUntil(() -> UserManager.getUSER().length() > 0, 10));

        new LaunchPicTask().run();
        assertTrue(App.idleUntil(() -> new File(LaunchPictureManager.picturePath).exists(), 10));
        assertTrue(LaunchPictureManager.isInValidPeriod(ReadingJoyApp.appInstance));
        assertFalse(LaunchPictureManager.isGifFormat());
        // A second run on the same day; the count of 1 below shows it sent no request.
        new LaunchPicTask().run();
        assertEquals(1, pictureRequests());

        logo next = Robolectric.buildActivity(logo.class).setup().get();
        assertTrue(next.findViewById(R.id.LinearLayout01).getBackground() instanceof BitmapDrawable);
    }
}
