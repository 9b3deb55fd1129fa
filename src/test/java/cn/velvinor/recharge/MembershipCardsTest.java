/*
 * Follows the route from the membership web page to the card payment screens. A native_call
 * message sent through the page's prompt starts RechargeActivityMember. Its list of other methods
 * opens RechargeActivityInput directly for a recharge card, or RechargeActivityCards, which opens
 * that same input screen, for game cards. Each screen is driven through QuickRechargeTest.run,
 * whose nested calls follow the stack of screens and pass each result back to its launcher. The
 * test ends by checking that the server recorded no membership.
 */
package cn.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The membership web page's buy call opens the membership screen; its card methods open the card screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembershipCardsTest {
    /**
     * Started fresh per test in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        UserManager.setUser("cards1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the entry with the text in the membership screen's list of other methods. */
    private static void tapMethod(RechargeActivityMember member, String name) {
        // Only rows that are laid out count as children, so an entry scrolled out of view would
        // not be found.
        ListView list = (ListView) member.findViewById(R.id.paylist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(name)) {
                // The row index doubles as both position and id for the item click.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // The failure message lists every text in the list, to show which entries were there.
        throw new AssertionError(name + " not in " + App.texts(list));
    }

    /** Pays the card on its entry; the stand-in refuses it, the outcome shows, and "other methods" leaves the entry. */
    private void payCard(RechargeActivityInput input, String number) throws Exception {
        ((EditText) input.findViewById(R.id.recharge_card_number)).setText(number);
        ((EditText) input.findViewById(R.id.recharge_card_password)).setText("0000");
        // Submitting a filled card must start IydpayActivity; run then waits for that activity to
        // finish without help.
        input.findViewById(R.id.recharge_input_submit).performClick();
        IydpayActivity pay = QuickRechargeTest.run(input, IydpayActivity.class, p -> { });
        // A result code of 0 is Activity.RESULT_CANCELED, so the card payment did not go through.
        assertEquals(0, shadowOf(pay).getResultCode());
        QuickRechargeTest.run(input, RechargeActivityResult.class, result -> {
            App.await(() -> result.loadingDialog == null || !result.loadingDialog.isShowing(), server);
            assertTrue(App.show("RechargeActivityResult-card" + number, result).contains("办理失败"));
            // run requires the result screen to be finishing, so this button must close it.
            result.findViewById(R.id.btn_right).performClick();
        });
    }

    private RechargeActivityMember openMember(Intent intent) throws Exception {
        RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class, intent).setup().get();
        ListView list = (ListView) member.findViewById(R.id.paylist);
        // The list holds more than one entry once the card methods have been added next to the
        // package; the check fails if that has not happened within App.idleUntil's limit.
        assertTrue(App.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5));
        return member;
    }

    @Test
    public void memberPageBuyCallOpensCardScreensAndCardsPayNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The ref value must come back as the query of the page URL checked below.
        RechargeActivityQuick.openWebActivity(host, "member_shelf_continue");
        Intent web = shadowOf(host).getNextStartedActivity();
        String url = new org.json.JSONObject(web.getStringExtra("jsonInfo")).getString("url");
        assertTrue(url, url.endsWith("/bs/apply/member?ref=member_shelf_continue"));
        CustomClientToWeb page = Robolectric.buildActivity(CustomClientToWeb.class, web).setup().get();
        // Gives the page time to load before the bridge message is sent.
        App.idle(1);
        WebView view = App.find(page.findViewById(R.id.pulltowebview), WebView.class);
        // Sends the same JSON the page's script bridge would send, asking the app to buy the
        // "member" period.
        App.prompt(view, "{\"apiName\":\"native_call\",\"params\":"
                + "{\"appFunc\":\"purchase_subscription_period\",\"pcode\":\"member\"},\"handlerId\":\"1\"}");
        App.idle(0);
        Intent memberIntent = shadowOf(page).getNextStartedActivity();
        // Empties the page's queue of for-result launches, leaving nothing queued from the page
        // once the member intent has been taken.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
        }
        assertEquals("member", memberIntent.getStringExtra("pcode"));

        // Recharge card: number and password go to the pay screen, which has no channel for cards.
        RechargeActivityMember member = openMember(memberIntent);
        List<String> texts = App.show("RechargeActivityMember-cards", member);
        // The member screen must list the monthly offer next to both card methods.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("包月会员10元", "充值卡", "游戏点卡")));
        tapMethod(member, "充值卡");
        QuickRechargeTest.run(member, RechargeActivityInput.class, input -> {
            // Drains launches the input screen made on start, so the empty-submit check below sees
            // only what that click started.
            while (shadowOf(input).getNextStartedActivityForResult() != null) {
            }
            assertTrue(App.show("RechargeActivityInput", input).containsAll(java.util.Arrays.asList("确定", "取消")));
            input.findViewById(R.id.recharge_input_submit).performClick();
            // With no number or password, submitting starts nothing.
            assertEquals("an empty card pays nothing", null, shadowOf(input).getNextStartedActivityForResult());
            payCard(input, "1234567890");
        });
        // A refused card leaves the membership screen open.
        assertFalse(member.isFinishing());

        // Game cards: the list of cards; a card opens its entry, which pays it the same way.
        tapMethod(member, "游戏点卡");
        QuickRechargeTest.run(member, RechargeActivityCards.class, cards -> {
            List<String> names = App.show("RechargeActivityCards", cards);
            assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("骏卡包月 10元", "QQ卡包月 10元")));
            ListView list = App.find(cards.getWindow().getDecorView(), ListView.class);
            // Position 1 is the second card in the list.
            list.performItemClick(list.getChildAt(1), 1, 1);
            QuickRechargeTest.run(cards, RechargeActivityInput.class, input -> payCard(input, "2234567890"));
            assertTrue(!cards.isFinishing());
            // Going back finishes the cards screen, which run's finishing check needs.
            cards.onBackPressed();
        });
        // Neither card payment may create a membership, whether or not the server ever made
        // "pay.members".
        assertTrue(server.store.get("pay.members") == null || ((java.util.Map<?, ?>) server.store.get("pay.members")).isEmpty());
    }
}
