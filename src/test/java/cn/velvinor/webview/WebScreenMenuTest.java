/*
 * Opens CustomClientToWeb screens and works their bottom menu. One test reaches the screen from
 * the profile tab's private-message row, then taps menu items by label to switch the loaded page
 * and to close the screen. The other builds the screen directly from a jsonInfo config whose
 * single menu button has a submenu, and checks that a popup shows that submenu. A StandInServer
 * runs during each test.
 */
package cn.velvinor.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.user.UserInfoView;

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

/** A tabbed web screen from the profile: its bottom menu switches the page and closes the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreenMenuTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first direct child of menu whose texts, as gathered by App.texts, include label,
     * or null when none does. A caller that clicks the result without checking for null then fails
     * with a NullPointerException.
     */
    static View item(ViewGroup menu, String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (App.texts(menu.getChildAt(i)).contains(label))
                return menu.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bottomMenuSwitchesTabsAndCloses() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(4).performClick();
        App.idle(1);
        UserInfoView.instance.getView().findViewById(R.id.privateMsgLayout).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible in one call, so the
        // menu and the web view exist before they are searched.
        CustomClientToWeb screen = Robolectric.buildActivity(CustomClientToWeb.class, start).setup().get();
        App.idle(1);
        App.show("private_messages", screen);
        String url = screen.tabHost.getCurrentPage().getTabUrl();
        assertTrue(url, url.startsWith("http://social.reader.example/mobile/reader/bs/message?who="));

        ViewGroup menu = (ViewGroup) screen.findViewById(R.id.bottomMenu);
        item(menu, "粉丝").performClick();
        App.idle(1);
        url = screen.tabHost.getCurrentPage().getTabUrl();
        assertTrue(url, url.startsWith("http://social.reader.example/mobile/reader/bs/fan?who="));
        assertTrue(screen.tabHost.getCurrentWebView().isShown());

        // The close item is checked for null first, so a missing label fails as an assertion
        // rather than as a NullPointerException.
        View close = item(menu, "关闭");
        assertNotNull(close);
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    /** A page's menu item with a submenu shows the submenu on the first tap. */
    @Test
    public void menuItemShowsItsSubmenuOnTheFirstTap() throws Exception {
        MainTab main = App.startMainTab();
        // The config gives one button of type menu, named 更多, with a one-entry submenu 举报 whose
        // jsFunc is report. The other keys fill out the screen config that the intent's jsonInfo
        // extra carries.
        String info = new org.json.JSONObject().put("screenId", "normal").put("screenType", "button").put("screenDel", "none")
                .put("closeConf", "false").put("closeStr", "").put("title", "消息").put("url", "http://social.reader.example/mobile/reader/bs/message")
                .put("buttons", new org.json.JSONArray().put(new org.json.JSONObject().put("name", "更多").put("type", "menu").put("icon", "")
                        .put("submenu", new org.json.JSONArray().put(new org.json.JSONObject().put("name", "举报").put("jsFunc", "report"))))).toString();
        CustomClientToWeb screen = Robolectric.buildActivity(CustomClientToWeb.class,
                new Intent(main, CustomClientToWeb.class).putExtra("jsonInfo", info)).setup().get();
        App.idle(1);
        item((ViewGroup) screen.findViewById(R.id.bottomMenu), "更多").performClick();
        // The popup is looked up through the application's shadow, which tracks the most recently
        // shown PopupWindow.
        android.widget.PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        assertTrue(App.texts(App.laidOut(popup.getContentView())).contains("举报"));
    }
}
