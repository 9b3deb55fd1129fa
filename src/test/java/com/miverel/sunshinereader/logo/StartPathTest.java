package com.miverel.sunshinereader.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/**
 * The app's start as a person sees it: the launcher activity (the splash), the clock moved on until
 * it hands on to MainTab, then MainTab with its bottom tabs. The README's start command runs this
 * class; each screen's texts are printed and a PNG of it is written under target/screens/. The
 * stand-in server (stubs/standin) runs meanwhile: the splash registers the device with it and
 * keeps the user id it gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashHandsOnToMainTabWithItsTabs() throws Exception {
        App.mountStorage();
        App.show("logo", Robolectric.buildActivity(logo.class).setup().get());
        assertTrue("the splash registers with the stand-in", App.idleUntil(() -> UserManager.getUSER().length() > 0, 10));
        System.out.println("== registered with the stand-in server as user " + UserManager.getUSER());
        MainTab main = Robolectric.buildActivity(MainTab.class, App.leaveSplash()).setup().get();
        App.idle(0);
        App.show("MainTab", main);
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linearLayoutMenu);
        assertEquals(main.getResources().getStringArray(R.array.str_tab_menus).length, tabs.getChildCount());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_middle)).getChildCount() > 0);
    }
}
