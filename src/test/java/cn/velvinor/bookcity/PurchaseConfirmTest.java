/*
 * Robolectric tests of a book purchase started from a store page. A go_bookorder call sent into
 * the page's WebView opens downloadDialog. Its confirm pays from the balance, so the StandInServer
 * stores a paid key, lowers the balance and BookDownloadService starts. With too little balance,
 * the confirm opens RechargeActivityQuick with an order id instead. The server's store map holds
 * the balances and paid keys that both tests set and check.
 */
package cn.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * A store page's book order (go_bookorder) shows the purchase-confirm screen with the server's order; its
 * answer on "action.cn.iyd.swsw.pay" pays from the balance, asks for a recharge first, or ends the order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseConfirmTest {
    private StandInServer server;
    private MainTab main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        shadowOf(main).clearNextStartedActivities();
        // getNextStartedService removes one entry per call, so this empty loop drains every
        // service started while the tab loaded.
        while (shadowOf(main).getNextStartedService() != null) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page orders the book; returns the confirm screen the app opens. */
    private downloadDialog order(String bookId) throws Exception {
        WebView page = (WebView) main.findViewById(R.id.custom_webview);
        // Sends the go_bookorder native_call with the given book id, as the page's script would.
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":"
                + "{\"appFunc\":\"go_bookorder\",\"bookid\":\"" + bookId + "\"},\"handlerId\":\"1\"}");
        Intent[] next = new Intent[1];
        // The one-element array carries the polled intent out of the lambda, because a lambda can
        // only capture effectively final locals.
        assertTrue(App.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5));
        assertEquals(downloadDialog.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(downloadDialog.class, next[0]).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> balances() {
        // Balances live in the server's store under pay.balance, created empty on first use and
        // mapping user to amount.
        return (Map<String, Integer>) server.store.computeIfAbsent("pay.balance", k -> new HashMap<String, Integer>());
    }

    @Test
    public void confirmPaysFromTheBalanceAndDownloads() throws Exception {
        UserManager.setUser("order1");
        // A balance of 50 minus the 20 shown on the confirm screen gives the 30 asserted after
        // paying.
        balances().put("order1", 50);
        downloadDialog confirm = order("b1002");
        List<String> texts = App.show("purchase_confirm", confirm);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mountain Letters", "20阅饼", "50阅饼", "确定")));
        confirm.findViewById(R.id.btn_ok).performClick();
        Intent[] service = new Intent[1];
        assertTrue(App.idleUntil(() -> (service[0] = shadowOf(main).getNextStartedService()) != null, 5));
        assertEquals(BookDownloadService.class.getName(), service[0].getComponent().getClassName());
        assertEquals("b1002", service[0].getStringExtra("bookid"));
        // The paid:<user>:<book> key in the store is the server's record of the purchase.
        assertTrue(server.store.containsKey("paid:order1:b1002"));
        assertEquals(30, (int) balances().get("order1"));
    }

    /** A balance short of the price asks for a recharge with the order; a cancel pays and downloads nothing. */
    @Test
    public void shortBalanceAsksForRechargeAndCancelEndsTheOrder() throws Exception {
        UserManager.setUser("order2");
        // order2 is given no balance, so the confirm screen offers a recharge instead of a
        // payment.
        downloadDialog confirm = order("b1002");
        assertTrue(App.texts(confirm.getWindow().getDecorView()).contains("充值"));
        confirm.findViewById(R.id.btn_ok).performClick();
        App.idle(0);
        Intent quick = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivityQuick.class.getName(), quick.getComponent().getClassName());
        assertTrue(quick.getStringExtra("orderid").length() > 0);

        downloadDialog again = order("b1002");
        // Cancels through the back key with a null KeyEvent; the checks below require no started
        // service or activity and no paid key for order2.
        again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        App.idle(0);
        assertEquals(null, shadowOf(main).getNextStartedService());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(server.store.containsKey("paid:order2:b1002"));
    }
}
