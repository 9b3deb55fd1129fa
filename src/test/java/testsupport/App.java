package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.share.ShareFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import com.miverel.sunshinereader.logo.logo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/** The device and the app's start as the tests need them. */
public final class App {

    private App() {
    }

    /** The device has a mounted card with room on it; without one the splash only offers to exit. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** Starts the launcher activity and moves the clock on until it hands on; returns the intent it started. */
    public static Intent leaveSplash() {
        mountStorage();
        logo splash = Robolectric.buildActivity(logo.class).setup().get();
        idle(6);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the main screen", next);
        assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The main screen as the splash starts it. */
    public static MainTab startMainTab() {
        MainTab main = Robolectric.buildActivity(MainTab.class, leaveSplash()).setup().get();
        idle(0);
        return main;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the main looper until done holds or the seconds pass in real time: the stand-in server's
     * replies come on other threads. Without a server the app's requests fail and it goes on.
     */
    public static boolean idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            idle(0);
        }
        return true;
    }

    /** Runs the main looper every 50 ms until done holds, at most the rounds; says whether it holds. */
    public static boolean idleRounds(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper every 50 ms until done holds, 200 rounds at most; it must hold in time. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue("in time", idleRounds(done, 200));
    }

    /**
     * Moves the clock on a second every 50 ms until done holds, 100 rounds at most; it must hold by then, else
     * the failure shows what the server received.
     */
    public static void await(BooleanSupplier done, StandInServer server) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertTrue(server.received.toString(), done.getAsBoolean());
    }

    /** Runs the main looper and sleeps 50 ms in turn for the milliseconds, so worker threads can finish. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            idle(0);
            Thread.sleep(50);
        }
    }

    /** What a page's script does to call the app: window.prompt with the call as JSON. */
    public static void prompt(WebView page, String json) {
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), json, "", new JsPromptResult(r -> { }));
    }

    /** On MainTab's open share sheet: picks the platform's item, shares, and goes back. */
    public static void shareTo(MainTab main, int platform) {
        View sheet = main.getFragment(ShareFragment.class.getName()).getView();
        ((AdapterView<?>) sheet.findViewById(R.id.share_type_gridview)).performItemClick(null, platform, platform);
        sheet.findViewById(R.id.share_button).performClick();
        idle(0);
        main.onBackPressed();
        idle(1);
    }

    /** Whether the server counted a successful share of the book to the platform. */
    public static boolean shareCounted(StandInServer server, String book, String platform) {
        return server.requests("/mobile/reader/statistics").stream().anyMatch(r -> book.equals(r.param("book_id"))
                && platform.equals(r.param("type")) && "1".equals(r.param("share_result")));
    }

    /** Prints the visible texts of the activity's window and writes a PNG of it under target/screens. */
    public static List<String> show(String name, Activity activity) throws Exception {
        View root = laidOut(activity.getWindow().getDecorView());
        List<String> texts = texts(root);
        System.out.println("== screen " + name + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    /** Measures and lays the view out on a 480 x 800 screen; returns it. */
    public static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** The first view of the type under a view (the view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under a view whose text is the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
