package cn.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.velvinor.bookdownload.model.BookDownloadPayInfo;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.App;

/** The purchase-confirm screen reports the reader's answer on "action.cn.iyd.swsw.pay". */
@RunWith(RobolectricTestRunner.class)
public class PurchaseConfirmTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static downloadDialog open(int flag) {
        BookDownloadPayInfo pay = new BookDownloadPayInfo();
        pay.bookId = "b8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), downloadDialog.class)
                .putExtra("flag", flag).putExtra("message", "购买第2章？").putExtra("bookname", "Eight")
                .putExtra("remain", "0").putExtra("data", "{}").putExtra("BookDownloadPayInfo", pay).putExtra("requestCode", 3);
        return Robolectric.buildActivity(downloadDialog.class, intent).setup().get();
    }

    private static Intent lastPayResult() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent) {
            if ("action.cn.iyd.swsw.pay".equals(i.getAction()))
                last = i;
        }
        return last;
    }

    @Test
    public void confirmAndCancelAreReported() throws Exception {
        downloadDialog confirm = open(0);
        assertTrue(App.show("purchase_confirm", confirm).contains("Eight"));
        confirm.findViewById(R.id.btn_ok).performClick();
        Intent result = lastPayResult();
        assertEquals("b8", result.getStringExtra("bookId"));
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        assertTrue(confirm.isFinishing());

        downloadDialog prompt = open(-1);
        prompt.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        result = lastPayResult();
        assertEquals(Activity.RESULT_CANCELED, result.getIntExtra("resultCode", 0));
        assertEquals(11, result.getIntExtra("status", 0));
    }
}
