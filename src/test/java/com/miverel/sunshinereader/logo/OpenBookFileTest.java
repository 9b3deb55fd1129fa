/*
 * Writes a .txt and an .epub file under the external Download folder and opens each through the
 * launcher as an ACTION_VIEW intent. It then checks which reader MainTab starts for each file:
 * ReaderActivity for the text file, and WebReaderActivity with three chapters for the epub.
 */
package com.miverel.sunshinereader.logo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** A book file opened from another app (ACTION_VIEW on the launcher) is imported and opens in its reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenBookFileTest {

    @Test
    public void viewedTxtAndEpubOpenInTheirReaders() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        StandInServer server = StandInServer.startDefault();
        try {
            App.mountStorage();
            UserManager.setUser("reader21"); // registered on an earlier start
            File txt = new File(Environment.getExternalStorageDirectory(), "Download/游记.txt");
            txt.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(txt)) {
                // The text holds one chapter heading and one line of body text, encoded as UTF-8.
                out.write("第1章 出发\n清晨，我们上路了。\n".getBytes("UTF-8"));
            }
            Intent next = view(txt);
            assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
            App.show("ViewedTxt", Robolectric.buildActivity(ReaderActivity.class, next).setup().get());
            next = view(WebReaderTest.writeEpubFile(new File(Environment.getExternalStorageDirectory(), "Download/小书.epub")));
            assertEquals(WebReaderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, new WebReaderTest().open(next).readerView.getChapterList().size());
        } finally {
            server.stop();
        }
    }

    /** Views the file on the launcher and lets it hand on to MainTab; returns what MainTab starts for it. */
    private static Intent view(File file) {
        // The file URI goes to the logo activity. After App.idle(6), the activity it started is
        // built as MainTab, and MainTab's next started activity must carry the same file path as
        // its data.
        logo splash = Robolectric.buildActivity(logo.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        App.idle(6);
        MainTab main = Robolectric.buildActivity(MainTab.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        App.idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(file.getPath(), next.getData().getPath());
        return next;
    }
}
