/*
 * Tests the membership purchase flow in Robolectric against a local StandInServer. buyMembership
 * walks the member screen, the pay activity and the result screen in the order a user would, and
 * hands each finished activity's result back to its launcher by hand. The first two tests compare
 * an unpaid and a paid purchase through the screen text, SubscriptionManager and the server's
 * "pay.members" store. The third calls PaymentClient directly: it reads an order number from the
 * billing list and checks verifyReceipt before and after paying. setUp and tearDown reset the
 * static f.paidForTest flag, so each test starts unpaid unless it sets the flag itself.
 */
package cn.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

import com.alipay.sdk.app.f;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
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

/** The membership purchase screen pays through the Alipay stand-in; the server's order decides. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberPurchaseTest {
    /**
     * A fresh server is started for each test and stopped in tearDown; the awaits pass it in and
     * the assertions read its store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        // The flag is static, so a value left by another test would carry over into this one.
        f.paidForTest = false;
        UserManager.setUser("reader1");
    }

    @After
    public void tearDown() {
        // Reset here as well, so a test that fails after setting the flag does not leave it true
        // for later classes.
        f.paidForTest = false;
        server.stop();
    }

    /** Buys the first package offered for the product code, which shows the offer; returns the result screen. */
    private RechargeActivityResult buyMembership(String pcode, String offer) throws Exception {
        // The pcode extra chooses the product whose packages the screen loads: "member" brings the
        // 10-yuan monthly offer and "year_vip" the 100-yuan yearly one.
        Intent start = new Intent().putExtra("pcode", pcode);
        RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class, start).setup().get();
        LinearLayout packages = (LinearLayout) member.findViewById(R.id.telephone_pay_layout_data);
        // The package rows are added only after the server answers, so the test waits until at
        // least one row exists.
        App.await(() -> packages.getChildCount() > 0, server);
        assertTrue(App.show("RechargeActivityMember-" + pcode, member).contains(offer));
        packages.getChildAt(0).performClick();
        // Clicking a package must start IydpayActivity for result; this takes that launch's
        // intent.
        Intent payIntent = shadowOf(member).getNextStartedActivityForResult().intent;
        assertEquals(IydpayActivity.class.getName(), payIntent.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(IydpayActivity.class, payIntent).setup().get();
        App.await(pay::isFinishing, server);
        // Separately built Robolectric activities are not linked, so the pay screen's result code
        // and intent are passed back to the member screen by hand.
        shadowOf(member).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Handling that result makes the member screen start RechargeActivityResult, which is then
        // built from the same intent.
        Intent resultIntent = shadowOf(member).getNextStartedActivityForResult().intent;
        RechargeActivityResult result = Robolectric.buildActivity(RechargeActivityResult.class, resultIntent).setup().get();
        // The result screen asks the server for the outcome; it counts as settled once its loading
        // dialog is gone or was never created.
        App.await(() -> result.loadingDialog == null || !result.loadingDialog.isShowing(), server);
        App.show("RechargeActivityResult-" + pcode, result);
        return result;
    }

    @Test
    public void unpaidMembershipIsNotRecorded() throws Exception {
        // Unpaid case: the failure text shows, no membership is saved, and getOrDefault also
        // covers a server that never created "pay.members".
        RechargeActivityResult result = buyMembership("member", "包月会员10元");
        assertTrue(App.texts(result.getWindow().getDecorView()).contains("办理失败"));
        assertFalse(SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember);
        assertTrue(((java.util.Map<?, ?>) server.store.getOrDefault("pay.members", new java.util.HashMap<>())).isEmpty());
    }

    @Test
    public void paidMembershipIsRecorded() throws Exception {
        f.paidForTest = true;
        RechargeActivityResult result = buyMembership("year_vip", "包年会员100元");
        assertTrue(App.texts(result.getWindow().getDecorView()).contains("已办理"));
        assertTrue(SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember);
        // The yearly expiry must lie more than 364 days ahead: 364 × 86400000 = 31,449,600,000 ms,
        // which is more than an int can hold, hence the long literal.
        assertTrue((Long) ((java.util.Map<?, ?>) server.store.get("pay.members")).get("reader1") > System.currentTimeMillis() + 364 * 86400000L);
    }

    /** The receipt rule: the server's order decides; a listed order stays unpaid until its provider's notice. */
    @Test
    public void receiptCheckFollowsTheServersOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentClient client = new PaymentClient(host);
        // A one-element array lets the callback lambda store its answer, because captured locals
        // must be effectively final.
        String[] list = new String[1];
        client.requestBilling(result -> list[0] = result, Collections.singletonMap("user_id", "reader1"));
        App.await(() -> list[0] != null, server);
        JSONArray billing = new JSONObject(list[0]).getJSONObject("data").getJSONArray("billingInfo");
        JSONObject alipay = null;
        // Every billing group is scanned, and the last one whose first method has type
        // "alipay-wallet" is kept; if there is none, alipay stays null and the next step throws.
        for (int i = 0; i < billing.length(); i++) {
            JSONObject method = billing.getJSONObject(i).getJSONArray("list").getJSONObject(0);
            alipay = "alipay-wallet".equals(method.getString("type")) ? method : alipay;
        }
        JSONObject structure = alipay.getJSONArray("product").getJSONObject(0).getJSONObject("structure");
        // The "tn" value is the order number that is later sent as the receipt.
        String order = structure.getJSONObject("data").getString("tn");
        // An order the server never issued is answered with "订单不存在".
        assertEquals("订单不存在", verify(client, "no-such-order").getString("message"));
        JSONObject unpaid = verify(client, order);
        assertEquals(0, unpaid.getInt("status"));
        assertEquals("订单未支付", unpaid.getString("message"));
        // With the flag set, the order's alipay_str goes to mm, after which the same order
        // verifies as status 1 with the 1000-unit tip.
        f.paidForTest = true;
        new f(host).mm(structure.getString("alipay_str"));
        JSONObject paid = verify(client, order);
        assertEquals(1, paid.getInt("status"));
        assertEquals("充值成功，获得1000阅饼", paid.getString("tip1"));
    }

    /**
     * Wraps the order as an "alipay-wallet" receipt with verify_nums "0", waits for the callback
     * and parses its JSON.
     */
    private JSONObject verify(PaymentClient client, String order) throws Exception {
        String[] verdict = new String[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("receipt", new JSONObject().put("type", "alipay-wallet").put("receipt_data", order).toString());
        params.put("verify_nums", "0");
        client.verifyReceipt(result -> verdict[0] = result, params);
        App.await(() -> verdict[0] != null, server);
        return new JSONObject(verdict[0]);
    }
}
