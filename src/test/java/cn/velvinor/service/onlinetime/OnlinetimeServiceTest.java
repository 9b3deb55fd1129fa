package cn.velvinor.service.onlinetime;

import static org.junit.Assert.assertEquals;

import cn.velvinor.app.ReadingJoyApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The main screen starts the online-time count: each minute the app runs adds 60 s to today's total. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlinetimeServiceTest {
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
    public void mainScreenCountsMinutesOnline() {
        App.startMainTab();
        // The key is "onlinetime_" plus today's date as yyyyMMdd; `Locale.US` keeps the digits
        // independent of the device locale, so it names the same entry the app writes.
        String key = "onlinetime_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The default 0 covers a day with no entry yet; only the difference from this starting
        // value is asserted, so time counted before the idle does not matter.
        long start = ReadingJoyApp.sysService.getLong(key, 0L);

        // Each counted minute adds 60, so 180 here must turn into three additions for the
        // assertion below to hold.
        App.idle(180);
        assertEquals("three minutes counted", start + 180, ReadingJoyApp.sysService.getLong(key, 0L));
    }
}
