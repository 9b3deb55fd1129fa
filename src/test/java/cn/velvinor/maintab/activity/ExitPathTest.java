/*
 * Exercises MainTab's exit path and its cache-size warning by calling its key and focus callbacks
 * directly and reading the popups and toasts it leaves. The back-key test marks a book as
 * downloading in BookDownLoadUtil, so the second press opens a confirmation popup instead of
 * exiting. Confirming runs the cleanup and kills the process, which ShadowProcess records. The
 * cache test writes a 2 MB file into AppConfig.cacheDir and sets the cacheprompt limit below and
 * above that size.
 */
package cn.velvinor.maintab.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.App;

/** MainTab's back key: twice to exit, a warning while books download, cleanup; the cache-limit warning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitPathTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        // Without this, a kill recorded by an earlier test would make wasKilled true before
        // anything here happens.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        // Download states are held by BookDownLoadUtil across tests, so they are cleared even when
        // a test fails early.
        BookDownLoadUtil.clearAll();
        server.stop();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void back(MainTab main) {
        // Calls onKeyDown directly rather than dispatching the event, so only MainTab's own
        // handling runs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App.idle(0);
    }

    @Test
    public void backTwiceWarnsOfRunningDownloadThenExits() throws Exception {
        MainTab main = App.startMainTab();
        // true marks the book as downloading, which is what makes the exit ask for confirmation.
        BookDownLoadUtil.setDownloadState("exit-test-book", true);
        back(main);
        // The first press only shows the exit hint as a toast.
        assertTrue(App.texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.str_common_exit)));
        back(main);
        PopupWindow warning = latestPopup();
        assertNotNull(warning);
        assertTrue(warning.isShowing());
        List<String> texts = App.texts(warning.getContentView());
        assertTrue(texts.toString(), texts.contains("您有图书正在通知栏下载，确认退出？"));
        // Showing the warning alone must not end the process; only its OK button does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        warning.getContentView().findViewById(R.id.btnOk).performClick();
        App.idle(1);
        // Cleanup: downloads forgotten, shortcut offered once, the screen closed, then the process ends.
        assertTrue(BookDownLoadUtil.isEmpty());
        // The read's default is true, so this passes only if the cleanup actually stored false.
        assertFalse(ReadingJoyApp.sysService.getBoolean("OptionShowAddShortcut", true));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cacheOverLimitWarnsOnceAndOkClearsIt() throws Exception {
        MainTab main = App.startMainTab();
        File cache = new File(AppConfig.cacheDir);
        cache.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "exit-test.bin"), "rw")) {
            // setLength gives the file its size without writing data: 2 * 1024 * 1024 = 2,097,152
            // bytes.
            f.setLength(2L * 1024 * 1024);
        }
        // Popups are compared by identity: an unchanged latest popup means none was shown.
        PopupWindow before = latestPopup();
        ReadingJoyApp.sysService.putString("cacheprompt", "200");
        // The limit is checked on gaining window focus, so the callback is called directly to
        // trigger it.
        main.onWindowFocusChanged(true);
        assertTrue("under the limit: no warning", latestPopup() == before);

        // The 2 MB file stays under a limit of 200 and goes over a limit of 1, as the two checks
        // require.
        ReadingJoyApp.sysService.putString("cacheprompt", "1");
        main.onWindowFocusChanged(true);
        PopupWindow warning = latestPopup();
        assertTrue(warning != before && warning.isShowing());
        assertTrue(App.texts(warning.getContentView()).toString(),
                App.texts(warning.getContentView()).contains(main.getString(R.string.str_iydsetting_cacheLimit_title)));
        warning.getContentView().findViewById(R.id.delete_ok).performClick();
        // The deletion does not finish synchronously, so this polls with a limit of 5 until the
        // file is gone.
        assertTrue(App.idleUntil(() -> !new File(cache, "exit-test.bin").exists(), 5));
        main.onWindowFocusChanged(true);
        assertTrue("shown once", latestPopup() == warning);
        // Puts back the limit that gives no warning, so a later MainTab with cached files does not
        // open this popup.
        ReadingJoyApp.sysService.putString("cacheprompt", "200");
    }
}
