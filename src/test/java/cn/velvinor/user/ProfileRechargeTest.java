/*
 * Walks the recharge path from MainTab's profile tab. The points area opens RechargeActivity, the
 * 支付宝 row opens RechargeActivityConfirm, and a chosen package starts IydpayActivity. Its result is
 * passed back so that RechargeActivityResult is shown. The unpaid run expects a failure screen, no
 * balance on the test server, and no login post or change of user from the three provider logins.
 * The paid run expects exactly one credit. f.paidForTest is reset before and after each test so
 * one test's value never reaches the next.
 */
package cn.velvinor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvinor.login.LoginActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.recharge.RechargeActivityConfirm;
import cn.velvinor.recharge.RechargeActivityResult;

import com.alipay.sdk.app.f;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Arrays;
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

/** The "我的" tab shows the profile from the server; its points open the recharge screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileRechargeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        f.paidForTest = false;
    }

    @After
    public void tearDown() {
        f.paidForTest = false;
        server.stop();
    }

    /** MainTab's "我的" tab, its profile loaded from the server. */
    private MainTab openProfile() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(4).performClick();
        App.idle(0);
        // The nickname the server is expected to send for this user; waiting for it shows that the
        // profile has loaded.
        String nick = "读者" + UserManager.getUSER();
        App.await(() -> App.texts(UserInfoView.instance.getView()).contains(nick), server);
        assertTrue(UserInfoView.instance.getView().isShown());
        return main;
    }

    /** Taps the points, then Alipay, pays its package with the text and returns the result screen. */
    private RechargeActivityResult rechargeFromProfile(MainTab main, String amount) throws Exception {
        UserInfoView.instance.getView().findViewById(R.id.rechargeFrameLayout).performClick();
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
        ListView list = (ListView) recharge.findViewById(R.id.recharge_list);
        App.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, server);
        List<String> texts = App.show("RechargeActivity", recharge);
        assertTrue(texts.toString(), texts.contains("支付宝"));
        // The ListView row is the offset of "支付宝" from "银联" in the shown texts; for example, texts
        // at indices 3 and 5 give row 2.
        int alipay = texts.indexOf("支付宝") - texts.indexOf("银联");
        list.performItemClick(list.getChildAt(alipay), alipay, alipay);
        // the method's packages; the tapped one is paid
        RechargeActivityConfirm confirm = Robolectric.buildActivity(RechargeActivityConfirm.class,
                shadowOf(recharge).getNextStartedActivityForResult().intent).setup().get();
        List<String> packages = App.show("RechargeActivityConfirm", confirm);
        assertTrue(packages.toString(), packages.containsAll(Arrays.asList("充值 10元", "充值 30元")));
        ListView offered = App.find(confirm.getWindow().getDecorView(), ListView.class);
        // The package's index in the shown texts is used as both its row and its position.
        offered.performItemClick(offered.getChildAt(packages.indexOf(amount)), packages.indexOf(amount), 0);
        Intent payIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Activity pay = Robolectric.buildActivity(IydpayActivity.class, payIntent).setup().get();
        // IydpayActivity's result is copied to the confirm screen only after the activity has
        // finished.
        App.await(pay::isFinishing, server);
        shadowOf(confirm).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        RechargeActivityResult result = Robolectric.buildActivity(RechargeActivityResult.class,
                shadowOf(confirm).getNextStartedActivityForResult().intent).setup().get();
        App.idle(1);
        App.show("RechargeActivityResult", result);
        return result;
    }

    @Test
    public void profilePointsOpenRechargeAndUnpaidCreditsNothing() throws Exception {
        MainTab main = openProfile();
        App.show("MainTab-profile", main);
        RechargeActivityResult result = rechargeFromProfile(main, "充值 10元");
        assertTrue(App.texts(result.getWindow().getDecorView()).contains("支付失败"));
        // getOrDefault with an empty map covers a server that never created pay.balance, so either
        // way the user must have no entry.
        assertNull(((Map<?, ?>) server.store.getOrDefault("pay.balance", new java.util.HashMap<>())).get(UserManager.getUSER()));

        // Login from the result screen: the QQ, Weibo and WeChat stand-ins answer "not signed in",
        // so nothing is posted to the server and the user stays the same.
        String user = UserManager.getUSER();
        result.findViewById(R.id.btn_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        // Posts to the login endpoint are counted first, and the three provider calls must add
        // none.
        int posts = server.requests("/mobile/serverx/android/5.8").size();
        for (String provider : new String[] {"qq_login", "weibo_login", "wechat_login"}) {
            login.shouldOverrideUrl(null, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"" + provider + "\",\"ref\":\"recharge\"}}");
            App.idle(1);
        }
        assertEquals(posts, server.requests("/mobile/serverx/android/5.8").size());
        assertEquals(user, UserManager.getUSER());
    }

    @Test
    public void paidRechargeIsCreditedOnce() throws Exception {
        f.paidForTest = true;
        RechargeActivityResult result = rechargeFromProfile(openProfile(), "充值 30元");
        assertTrue(App.texts(result.getWindow().getDecorView()).contains("支付成功"));
        // The 30元 package must credit exactly 3000 to the user; a second credit would make the
        // balance larger.
        assertEquals(Integer.valueOf(3000), ((Map<?, ?>) server.store.get("pay.balance")).get(UserManager.getUSER()));
    }
}
