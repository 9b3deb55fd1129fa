/*
 * Opens the store tab, asks its WebView for choose_my_like, and follows the started
 * UserLikeChoicesActivity through picking the female book type and confirming. The test then
 * checks the stored choice, that the activity finishes, and that the test server received the
 * choice as a request label.
 */
package cn.velvinor.ui.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;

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

/** The store page's "choose my like" opens the book-type screen; confirm stores the choice and sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserLikeChoicesTest {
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
    public void chosenBookTypeIsStoredAndSent() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        // The store tab, menu child 1, hosts the custom_webview that receives the call below.
        WebView page = (WebView) main.findViewById(R.id.custom_webview);
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"choose_my_like\"}}");
        App.idle(0);
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(UserLikeChoicesActivity.class.getName(), next.getComponent().getClassName());
        UserLikeChoicesActivity choices = Robolectric.buildActivity(UserLikeChoicesActivity.class, next).setup().get();
        App.show("UserLikeChoicesActivity", choices);

        choices.findViewById(R.id.booktype_of_femal_layout).performClick();
        choices.findViewById(R.id.tv_user_guide_confirm).performClick();
        // The default of 0 means the 1 can only come from the confirm tap storing the choice.
        assertEquals(1, ReadingJoyApp.sysService.getInt("UserLikeBookChoice", 0));
        assertTrue(choices.isFinishing());
        // The request is awaited rather than checked at once, and its label must be "女生" for the
        // female choice.
        assertTrue(App.idleUntil(() -> !server.requests("/mobile/webview/swsw/select/like").isEmpty(), 5));
        assertEquals("女生", server.requests("/mobile/webview/swsw/select/like").get(0).param("label"));
    }
}
