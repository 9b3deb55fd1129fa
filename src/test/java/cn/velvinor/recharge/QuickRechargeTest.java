/*
 * Tests the quick recharge screen that the web reader's menu opens, and holds helpers the other
 * recharge tests reuse. started waits for an activity launch. run builds that activity, lets a
 * Step act on it, waits for it to finish and returns its result to the launcher. openQuick and
 * choose bring the screen to a chosen package. The tests cover an unpaid Alipay purchase, a paid
 * one that settles the book order from the credited balance, and UnionPay and carrier payments
 * that end unpaid, checking screen text and the server's store.
 */
package cn.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderTest;

import com.alipay.sdk.app.f;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import com.bralenix.sms.iap.TypaySdkActivity;
import com.unionpay.uppay.PayActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;
import testsupport.App;

/** The reader menu's recharge entry orders the paid chapters through the quick recharge screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickRechargeTest {
    /**
     * Started fresh in setUp and stopped in tearDown; openQuick and the assertions read it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        f.paidForTest = false;
        UserManager.setUser("quick1");
        // openQuick writes the book under AppConfig.getBookDir, which needs storage mounted first.
        App.mountStorage();
    }

    @After
    public void tearDown() {
        f.paidForTest = false;
        server.stop();
    }

    static Intent started(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each idle step pops the next for-result launch; the one-element array carries the popped
        // value out of the lambda. Plain startActivity launches are not seen here.
        App.idleUntil(() -> (next[0] = shadow.getNextStartedActivityForResult()) != null, 5);
        assertNotNull("nothing started from " + from, next[0]);
        return next[0].intent;
    }

    /**
     * Like a consumer that may throw, so a step can itself call run for a screen its activity
     * starts.
     */
    interface Step<T> {
        void on(T activity) throws Exception;
    }

    /** Runs the activity of the given type that from started, then hands its result back. */
    static <T extends Activity> T run(Activity from, Class<T> type, Step<T> user) throws Exception {
        Intent intent = started(from);
        // Fails at once if the launched class is not the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        user.on(started);
        // The step or the activity itself must finish the screen within the idleUntil limit, or
        // the test fails here.
        assertTrue(App.idleUntil(started::isFinishing, 5));
        // Robolectric does not link separately built activities, so the result is handed to the
        // launcher by hand.
        shadowOf(from).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        // Idles once more, so work the launcher posts while handling the result runs before the
        // caller goes on.
        App.idle(0);
        return started;
    }

    /** The reader's recharge entry on a book with a paid chapter, its order and payment types loaded. */
    static RechargeActivityQuick openQuick(StandInServer server) throws Exception {
        WebReaderTest.writeBook(AppConfig.getBookDir(), "b1002");
        WebReaderTest readerTest = new WebReaderTest();
        // Opens book b1002 from the shelf at chapter c1, the chapter order the quick screen shows.
        WebReaderActivity reader = readerTest.open(WebReaderTest.shelfIntent("b1002", "c1"));
        // A tap in the middle of the reader brings up the menu fragment looked up next.
        readerTest.tap(reader.readerView, 0.5f, 0.5f);
        View menu = reader.getSupportFragmentManager().findFragmentByTag("fragment_web_reader_menu").getView();
        menu.findViewById(R.id.bookname).performClick();
        RechargeActivityQuick quick = Robolectric.buildActivity(RechargeActivityQuick.class, started(reader)).setup().get();
        LinearLayout tabs = (LinearLayout) quick.findViewById(R.id.tab);
        // The screen counts as loaded once the payment tabs exist and the balance reads "0阅饼"; on
        // failure the message lists what the server received.
        assertTrue(server.received.toString(), App.idleUntil(() -> tabs.getChildCount() > 0 && "0阅饼".equals(quick.remainText.getText().toString()), 5));
        return quick;
    }

    /** Taps the payment-type tab with the text, then the package at the index of its list. */
    static void choose(RechargeActivityQuick quick, String tab, int item) {
        LinearLayout tabs = (LinearLayout) quick.findViewById(R.id.tab);
        // Every tab whose texts contain the name is clicked, not only the first.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (App.texts(tabs.getChildAt(i)).contains(tab)) {
                tabs.getChildAt(i).performClick();
            }
        }
        ListView packages = (ListView) quick.findViewById(R.id.listView1);
        // Set to 0 before every package click; the unpaid test clicks packages in two rounds
        // straight after each other.
        quick.lastActionTime = 0;
        packages.performItemClick(packages.getChildAt(item), item, item);
    }

    @Test
    public void readerRechargeShowsOrderAndUnpaidBuysNothing() throws Exception {
        RechargeActivityQuick quick = openQuick(server);
        List<String> texts = App.show("RechargeActivityQuick", quick);
        // Expected: book title, the one-chapter count, the 20 price, the three payment tabs and
        // the 10- and 30-yuan packages.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mountain Letters", "共1章", "20阅饼", "支付宝", "银联", "话费支付", "10元", "30元")));
        // the tab row leaves the order on the screen
        assertTrue(quick.findViewById(R.id.tv_bookname).getGlobalVisibleRect(new android.graphics.Rect()));
        // Both packages go to the Alipay stand-in, which answers unpaid.
        for (int item = 0; item < 2; item++) {
            choose(quick, "支付宝", item);
            // The pay screen's product_id ends in the package index: "-0" in the first round, "-1"
            // in the second.
            assertTrue(run(quick, IydpayActivity.class, pay -> { }).getIntent().getStringExtra("product_id").endsWith("-" + item));
            assertTrue(App.idleUntil(() -> App.texts(quick.getWindow().getDecorView()).contains("支付失败"), 5));
            assertTrue(App.show("RechargeActivityQuick-result" + item, quick).contains("支付失败"));
            // result_button2 is pressed on the failure result before the next round.
            quick.findViewById(R.id.result_button2).performClick();
        }
        // An unpaid purchase marks no chapter paid and creates no balance entry for the user.
        assertFalse(server.store.containsKey("paid:quick1:b1002"));
        assertEquals(null, ((Map<?, ?>) server.store.getOrDefault("pay.balance", new HashMap<>())).get("quick1"));
    }

    /** A paid recharge credits the balance; the book order is then settled from it and the download goes on. */
    @Test
    public void paidRechargeSettlesTheBookOrder() throws Exception {
        UserManager.setUser("quick2");
        RechargeActivityQuick quick = openQuick(server);
        f.paidForTest = true;
        choose(quick, "支付宝", 0);
        run(quick, IydpayActivity.class, pay -> { });
        // The screen asks the server about the order each second until it is settled.
        assertTrue(App.idleUntil(() -> {
            App.idle(1);
            return quick.isFinishing();
        }, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        assertTrue(server.store.containsKey("paid:quick2:b1002"));
        // 980 is the balance left after the order was paid from it; with the 20 price shown on
        // this screen, the credit was 1000.
        assertEquals(980, ((Map<?, ?>) server.store.get("pay.balance")).get("quick2"));
    }

    /** UnionPay's plug-in answers "fail"; the carrier refuses a device without a phone number. */
    @Test
    public void unionPayAndTelecomAnswerUnpaid() throws Exception {
        RechargeActivityQuick quick = openQuick(server);
        choose(quick, "银联", 0);
        // Inside the pay screen, UnionPay's PayActivity must carry a "tn" the server has stored as
        // an order.
        run(quick, IydpayActivity.class, pay -> run(pay, PayActivity.class,
                plugin -> assertTrue(((Map<?, ?>) server.store.get("pay.orders")).containsKey(plugin.getIntent().getStringExtra("tn")))));
        assertTrue(App.idleUntil(() -> App.texts(quick.getWindow().getDecorView()).contains("支付失败"), 5));

        quick.findViewById(R.id.result_button2).performClick();
        choose(quick, "话费支付", 0);
        run(quick, IydpayActivity.class, pay -> {
                TypaySdkActivity sdk = run(pay, TypaySdkActivity.class, typay -> {
                    // ProgressDialog extends AlertDialog, so a loading spinner is skipped and only
                    // the refusal dialog counts.
                    App.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                            && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5);
                    AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
                    assertEquals("不支持该手机号码", shadowOf(refused).getMessage().toString());
                    // Pressing OK on the refusal finishes TypaySdkActivity, which the inner run
                    // waits for.
                    refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                });
                // The -1 default makes the check fail if the result intent has no resultCode.
                assertEquals(1013, shadowOf(sdk).getResultIntent().getIntExtra("resultCode", -1));
        });
        assertTrue(App.idleUntil(() -> App.texts(quick.getWindow().getDecorView()).contains("支付失败"), 5));
        assertTrue(App.show("RechargeActivityQuick-telecom", quick).contains("支付失败"));
        // The carrier payment still reached the server's /WebPay/pay.
        assertTrue(server.requests("/WebPay/pay").size() > 0);
        assertFalse(server.store.containsKey("paid:quick1:b1002"));
    }
}
