package com.miverel.sunshinereader.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/**
 * The app's start as a person sees it: the launcher activity (the splash), the clock moved on until
 * it hands on to MainTab, then MainTab with its bottom tabs. The README's start command runs this
 * class; each screen's texts are printed and a PNG of it is written under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    @Test
    public void splashHandsOnToMainTabWithItsTabs() throws Exception {
        App.mountStorage();
        App.show("logo", Robolectric.buildActivity(logo.class).setup().get());
        MainTab main = Robolectric.buildActivity(MainTab.class, App.leaveSplash()).setup().get();
        App.idle(0);
        App.show("MainTab", main);
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linearLayoutMenu);
        assertEquals(main.getResources().getStringArray(R.array.str_tab_menus).length, tabs.getChildCount());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_middle)).getChildCount() > 0);
    }
}
