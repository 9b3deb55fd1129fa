/*
 * Drives the store page's open_data_flow call through to the data-plan order screen and checks
 * what that screen sends to the local server, first without and then with an RSA public key in
 * SdkGlobal. The test clicks the second menu entry to load the web page and feeds it a native_call
 * prompt. It then builds the captured StartJunBoActivity intent, and twice builds the
 * FlowRechargeActivity intent that activity forwards. The server's log for /flow/api tells the two
 * runs apart.
 */
package cn.velvinor.junbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.security.KeyPairGenerator;
import java.util.List;

import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.flow.view.activity.FlowRechargeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The page's open_data_flow starts StartJunBoActivity, which opens the data-plan order screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataFlowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        // SdkGlobal is a shared singleton, so the key is reset here; the first half of the test
        // relies on starting with none.
        SdkGlobal.getInstance().setRSA(null);
        server.stop();
    }

    @Test
    public void dataFlowScreenShowsTheServersRefusal() throws Exception {
        // The store page's script asks for the data-plan screen.
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        WebView page = (WebView) main.findViewById(R.id.custom_webview);
        // Drops starts recorded so far, so the next started activity read below is the one the
        // prompt caused.
        shadowOf(main).clearNextStartedActivities();
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"open_data_flow\"},\"handlerId\":\"1\"}");
        // Builds the activity from the intent MainTab recorded; setup runs it through create,
        // start and resume.
        StartJunBoActivity start = Robolectric.buildActivity(StartJunBoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // StartJunBoActivity only hands on: it has already finished once it has started the next
        // screen.
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FlowRechargeActivity.class.getName(), next.getComponent().getClassName());

        // Without the server key provisioned nothing is asked; after 10 s the screen offers a retry.
        FlowRechargeActivity flow = Robolectric.buildActivity(FlowRechargeActivity.class, next).setup().get();
        App.idle(11);
        App.show("FlowRecharge-nokey", flow);
        assertTrue(server.requests("/flow/api").isEmpty());

        // With a key the order page is asked for; this channel has none, so ordering has stopped.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        SdkGlobal.getInstance().setRSA(Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        FlowRechargeActivity again = Robolectric.buildActivity(FlowRechargeActivity.class, next).setup().get();
        // The refusal arrives asynchronously, so this polls the whole view tree's texts with a
        // limit of 5 instead of asserting at once.
        assertTrue(App.idleUntil(() -> App.texts(again.getWindow().getDecorView()).contains("本渠道的流量订购已停止"), 5));
        List<String> texts = App.show("FlowRecharge-stopped", again);
        // get(0) is this instance's request, because the no-key run was shown above to send
        // nothing.
        JSONObject call = new JSONObject(server.requests("/flow/api").get(0).bodyText());
        assertEquals("Get_FlowOrderPage_1211", call.getString("Method"));
        // P3 must carry the uid held by the same SdkGlobal instance.
        assertEquals(SdkGlobal.getInstance().getUid(), call.getString("P3"));
    }
}
