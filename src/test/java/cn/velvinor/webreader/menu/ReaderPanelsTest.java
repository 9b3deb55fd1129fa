/*
 * Opens a book in WebReaderActivity through WebReaderTest's helpers and uses the reader menu's
 * light, font, background and custom-background panels once each. Each step checks both the stored
 * setting and what the page draws. Panels are fragments found by tag, and closePanels empties the
 * back stack between them.
 */
package cn.velvinor.webreader.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderTest;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The reader menu's brightness, font, background and custom picture panels, used once each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPanelsTest {
	/**
	 * Used only as a helper, so its setUp is called by hand at the start of the test.
	 */
	WebReaderTest r = new WebReaderTest();

	/** Draws the page as the screen would; returns the pixel near its top left corner. */
	int drawn() {
		View page = r.reader.readerView;
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		// The background steps below compare this corner pixel with the colour they expect.
		return shot.getPixel(2, 2);
	}

	View panel(String tag) {
		return r.reader.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	void closePanels() {
		// Pops one entry at a time until none remain, so every open panel is closed before the
		// next menu item is used.
		while (r.reader.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			r.reader.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void brightnessFontAndBackgroundPanelsChangeTheReader() throws Exception {
		r.setUp();
		WebReaderActivity reader = r.open(WebReaderTest.shelfIntent("c2"));
		WebReaderActivity.saveDayNightMode(0);

		r.menuItem(5);
		((SeekBar) panel("fragment_reader_light").findViewById(R.id.progress)).setProgress(45);
		// The test expects progress 45 to set the window brightness to 0.5.
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		panel("fragment_reader_light").findViewById(R.id.system_light).performClick();
		assertTrue(BrightnessUtil.isSystemLightEnabled());
		closePanels();

		drawn();
		int pages = reader.readerView.getCurrentConfig().getPageCount();
		r.menuItem(7);
		panel("fragment_reader_font").findViewById(R.id.buttonFontSize3).performClick();
		drawn();
		assertEquals(22f, ReadingJoyApp.sysService.getFloat("Reader_TextZoom", 0), 0.01f);
		// Font size 3 must store a zoom of 22 and lay the text out over more pages than before.
		assertTrue("larger text, more pages", reader.readerView.getCurrentConfig().getPageCount() > pages);
		closePanels();

		r.menuItem(8);
		panel("ReaderBg").findViewById(R.id.bb03).performClick();
		assertEquals(3, ReadingJoyApp.sysService.getInt("backId", 1));
		assertEquals(Color.rgb(0xe0, 0xea, 0xf2), drawn());

		// The custom slot's long press opens the picture page; the album and crop screens answer.
		panel("ReaderBg").findViewById(R.id.bb09).performLongClick();
		App.idle(0);
		panel("ReaderCustomBg").findViewById(R.id.imagebutton_01).performClick();
		Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK", pick.getAction());
		// The album pick is answered with a content URI. The reader is then expected to start a
		// crop whose "output" extra names the file to fill.
		shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap red = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// A 48×80 red PNG is written to that output path, so the final drawn pixel can be checked
		// as red.
		FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(reader).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Slot 9 is the custom slot, and isPicBg marks a picture background stored at
		// AppConfig.customBgPath.
		assertEquals(9, ReadingJoyApp.sysService.getInt("backId", 1));
		assertTrue(ReadingJoyApp.sysService.getBoolean("isPicBg", false));
		assertEquals(AppConfig.customBgPath, ((Uri) crop.getParcelableExtra("output")).getPath());
		assertEquals(Color.RED, drawn());
		App.show("webreader-custombg", reader);
	}
}
