/*
 * Checks the pending path of an Alipay recharge. With f.pendingForTest set, the quick screen keeps
 * asking the server until it gives up and shows the pending text, and its first result button
 * opens RechargeConsumeLogFragment. It reuses QuickRechargeTest's openQuick, choose and run. It
 * then checks the fragment's header, the URL its WebView loaded, and that the server recorded
 * neither a paid order nor a balance.
 */
package cn.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.user.UserManager;

import com.alipay.sdk.app.f;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** A recharge Alipay still processes ends on the "pending" result, whose first button opens the history page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeHistoryTest {
    /**
     * Started fresh per test and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        f.paidForTest = false;
        // Both static flags are set before the screen opens; tearDown clears pendingForTest again.
        f.pendingForTest = true;
        UserManager.setUser("history1");
        App.mountStorage();
    }

    @After
    public void tearDown() {
        f.pendingForTest = false;
        server.stop();
    }

    @Test
    public void pendingRechargeOpensTheHistoryPage() throws Exception {
        RechargeActivityQuick quick = QuickRechargeTest.openQuick(server);
        QuickRechargeTest.choose(quick, "支付宝", 0);
        QuickRechargeTest.run(quick, IydpayActivity.class, pay -> { });
        // The server is asked each second until the query time is over; the recharge is still in process.
        assertTrue(App.idleUntil(() -> {
            App.idle(1);
            return App.texts(quick.getWindow().getDecorView()).contains("充值消费记录");
        }, 10));
        assertTrue(App.show("RechargeActivityQuick-pending", quick).contains("充值处理中，请稍后查看充值消费记录"));
        // The first result button opens the history page as a fragment tagged
        // "fragment_payhistory".
        quick.findViewById(R.id.result_button1).performClick();
        App.idle(0);
        RechargeConsumeLogFragment page = (RechargeConsumeLogFragment) quick.getSupportFragmentManager().findFragmentByTag("fragment_payhistory");
        assertEquals(View.VISIBLE, page.headLayout.getVisibility());
        // The history URL carries the user id that setUp chose.
        assertEquals("http://s.bookapp.example/mobile/webview/rechargeconsumelog?user=history1", shadowOf(page.webView).getLastLoadedUrl());
        assertFalse(server.store.containsKey("paid:history1:b1002"));
        // getOrDefault covers a server that never created "pay.balance".
        assertEquals(null, ((java.util.Map<?, ?>) server.store.getOrDefault("pay.balance", new java.util.HashMap<>())).get("history1"));
    }
}
