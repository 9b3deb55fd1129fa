/*
 * Drives TypaySdkActivity as CtestoreChannel starts it, against a StandInServer, through three
 * outcomes that all leave the order unpaid. telecomProduct asks PaymentClient for the user's
 * billing list and picks the telecom-app product. start launches the pay screen for that product
 * and waits for its first non-progress dialog. press and message work that dialog, and result
 * reads the code the screen finishes with. setUp has to run first: it sets the user id, builds the
 * host activity and sets the IMEI on the host's TelephonyManager.
 */
package com.bralenix.sms.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.velvinor.paymgr.ctestore.CtestoreChannel;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.user.UserManager;

import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandInServer;
import testsupport.App;

/** The telecom SMS pay screen as the telecom channel starts it: its steps end unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypayPayTest {
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        UserManager.setUser("typay1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The telecom product of the user's billing list, with its unpaid order. */
    private JSONObject telecomProduct() throws Exception {
        // The one-element array lets the callback lambda pass its result out, since a captured
        // local must be effectively final. idleUntil then polls until the array is filled.
        String[] list = new String[1];
        new PaymentClient(host).requestBilling(result -> list[0] = result, Collections.singletonMap("user_id", "typay1"));
        assertTrue(App.idleUntil(() -> list[0] != null, 5));
        JSONArray billing = new JSONObject(list[0]).getJSONObject("data").getJSONArray("billingInfo");
        for (int i = 0; i < billing.length(); i++) {
            // Only the first method in each billing entry's list is checked. The matching product
            // gets type telecom-app written into it, and if nothing matches an AssertionError
            // carrying the raw response is thrown.
            JSONObject method = billing.getJSONObject(i).getJSONArray("list").getJSONObject(0);
            if ("telecom-app".equals(method.getString("type"))) {
                return method.getJSONArray("product").getJSONObject(0).put("type", "telecom-app");
            }
        }
        throw new AssertionError(list[0]);
    }

    /** Starts the pay screen for the product as the channel does; returns it once it shows a dialog. */
    private TypaySdkActivity start(JSONObject product) throws Exception {
        // Resetting the dialog shadows first stops an earlier screen's dialog from satisfying the
        // wait below.
        ShadowAlertDialog.reset();
        new CtestoreChannel().pay(host, product.toString(), null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TypaySdkActivity pay = Robolectric.buildActivity(TypaySdkActivity.class, intent).setup().get();
        // ProgressDialog is itself an AlertDialog, so it is excluded. This makes the wait go past
        // the loading dialog to one that asks something.
        assertTrue(App.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5));
        return pay;
    }

    private static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        App.idle(0);
    }

    private static int result(TypaySdkActivity pay) {
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The outcome travels as the resultCode extra of a RESULT_OK result; -1 comes back when
        // the extra is absent.
        return shadowOf(pay).getResultIntent().getIntExtra("resultCode", -1);
    }

    @Test
    public void smsPayCancelRefusalAndFailedSmsStayUnpaid() throws Exception {
        JSONObject product = telecomProduct();
        String order = product.getJSONObject("structure").getString("transaction_id");

        // The charge is shown for confirmation; 取消 ends cancelled (1010).
        TypaySdkActivity pay = start(product);
        assertTrue(message(), message().contains("充值5元"));
        // On this screen the positive button is the one that cancels, and the negative button
        // confirms.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1010, result(pay));

        // 确定 sends the charge SMS; the radio reports it not sent, so the charge fails (3).
        pay = start(product);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(App.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 5));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10659", sms.getDestinationAddress());
        assertEquals("PAY#" + order, sms.getText());
        // Firing the SMS's sent PendingIntent with RESULT_ERROR_NO_SERVICE as its result code
        // plays the radio's report back to the screen.
        sms.getSentIntent().send(host, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        assertTrue(App.idleUntil(() -> message().contains("失败"), 5));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, result(pay));

        // An order the carrier does not know is refused by its check (1006 -> 1012).
        pay = start(product.put("structure", product.getJSONObject("structure").put("transaction_id", "no-such-order")));
        assertEquals("支付信息校验失败", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1012, result(pay));

        // The server's pay.orders map is keyed by transaction id. Across the three screens,
        // exactly three /WebPay/pay requests must have reached the server.
        Map<?, ?> orders = (Map<?, ?>) server.store.get("pay.orders");
        assertFalse(((JSONObject) orders.get(order)).optBoolean("paid"));
        assertEquals(3, server.requests("/WebPay/pay").size());
    }
}
