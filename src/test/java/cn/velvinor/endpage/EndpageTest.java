/*
 * Checks that the no-chapter broadcast, limited to the app's package, resolves to exactly one
 * receiver, EndpageReceiver. It also checks that the receiver opens CustomClientToWeb in a new
 * task, with a jsonInfo extra built from the intent's book name and id.
 */
package cn.velvinor.endpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.velvinor.app.AppConfig;
import cn.velvinor.webview.CustomClientToWeb;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's "no more chapters" broadcast reaches the end-page receiver, which opens the book's end page. */
@RunWith(RobolectricTestRunner.class)
public class EndpageTest {
    @Test
    public void noMoreChaptersOpensTheEndPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as BookDownloadStatusListener sends it when the reader finds no further chapter
        Intent noChapter = new Intent(AppConfig.ACTION_BOOK_NO_CHAPTER).setPackage(app.getPackageName())
                .putExtra("bookId", "b77").putExtra("bookName", "Spring River");
        // Queries the receivers declared for this intent, so the check covers the registration
        // rather than delivery.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(noChapter, 0);
        assertEquals(1, receivers.size());
        assertEquals(EndpageReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // Called directly with the application context, so the test does not wait on broadcast
        // delivery.
        new EndpageReceiver().onReceive(app, noChapter);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomClientToWeb.class.getName(), page.getComponent().getClassName());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JSONObject info = new JSONObject(page.getStringExtra("jsonInfo"));
        assertEquals("Spring River", info.getString("title"));
        // The bookId b77 ends up as the book_id query value of the end-page URL.
        assertEquals("http://s.bookstore.example/mobile/reader/bs/book/tail?book_id=b77", info.getString("url"));
    }
}
