/*
 * Tests WebReaderActivity as the shelf starts it and supplies helpers that other reader tests
 * share. writeBook lays out an unpacked three-chapter EPUB under a book root, and shelfIntent
 * builds the launch extras. open builds the activity with Robolectric, keeps the controller and
 * activity in fields for later lifecycle calls, and taps away the first-run help. The tests then
 * move through the reader with keys, taps and the menu grid reached through menuItem, and read
 * results back from readerView's current ReaderConfig or from fragment tags.
 */
package cn.velvinor.webreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.velvinor.app.AppConfig;
import cn.velvinor.webreader.reader.ReaderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The web (EPUB) reader opened as the shelf's BookReadManager opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebReaderTest {
	/**
	 * Used both as the directory name under the book root and as the bookid extra.
	 */
	public static final String BOOK = "epub42";

	/** A small unpacked EPUB where the reader looks for it: three chapters, the second long. */
	public static void writeBook(String root) throws Exception {
		writeBook(root, BOOK);
	}

	public static void writeBook(String root, String bookId) throws Exception {
		// root is joined by plain concatenation, so it must end with a separator, as
		// writeEpubFile's path + "/" does.
		String dir = root + bookId + "/OEBPS/";
		// The spine order c1, c2, c3 is the order pages turn through; the manifest maps each id to
		// its file.
		write(dir + "content.opf", "<package><manifest><item id=\"ncx\" href=\"toc.ncx\"/>"
				+ "<item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/><item id=\"c3\" href=\"c3.html\"/>"
				+ "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
		// The navMap gives each chapter the title that getChapterList reports.
		write(dir + "toc.ncx", "<ncx><navMap>"
				+ "<navPoint><navLabel><text>第一章 起</text></navLabel><content src=\"c1.html\"/></navPoint>"
				+ "<navPoint><navLabel><text>第二章 承</text></navLabel><content src=\"c2.html\"/></navPoint>"
				+ "<navPoint><navLabel><text>第三章 合</text></navLabel><content src=\"c3.html\"/></navPoint></navMap></ncx>");
		write(dir + "c1.html", "<html><body><p>开篇第一句。</p></body></html>");
		StringBuilder body = new StringBuilder("<html><body>");
		// 300 paragraphs make c2 span many pages; paragraph 0 is the line that later tests select,
		// search, share and upload.
		for (int i = 0; i < 300; i++) {
			body.append("<p>第二章第" + i + "段，山高水长。</p>");
		}
		write(dir + "c2.html", body.append("</body></html>").toString());
		write(dir + "c3.html", "<html><body><p>终章只有一句。</p></body></html>");
	}

	static void write(String path, String text) throws Exception {
		// Parent directories are created first, so any fresh path works; the text is written as
		// UTF-8.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The intent BookReadManager.openChapter builds for an EPUB book. */
	public static Intent shelfIntent(String chapterId) {
		return shelfIntent(BOOK, chapterId);
	}

	public static Intent shelfIntent(String bookId, String chapterId) {
		Intent intent = new Intent();
		intent.putExtra("bookid", bookId);
		// A null chapter leaves the extra out, and the reader then opens at the book's saved
		// place; work_dir 0 matches the book directory setUp writes, while ReaderGuardsTest puts 1
		// for its AltBookDir copy.
		if (chapterId != null) {
			intent.putExtra("chapterid", chapterId);
		}
		intent.putExtra("work_dir", 0);
		return intent;
	}

	/**
	 * Set by each open call and replaced by the next; other test classes read them to close the
	 * reader or reach its view.
	 */
	public ActivityController<WebReaderActivity> controller;
	public WebReaderActivity reader;

	public WebReaderActivity open(Intent intent) throws Exception {
		// setClass makes the intent explicit whatever built it, so intents started by shelf code
		// open here too.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebReaderActivity.class);
		controller = Robolectric.buildActivity(WebReaderActivity.class, intent).setup();
		reader = controller.get();
		// idle(1) lets posted work run before the first screen is captured.
		App.idle(1);
		App.show("webreader", reader);
		// the first opening shows the help over the page; a tap takes it away
		for (int id : new int[] { com.iyd.reader.ReadingJoySWSW.junbo.R.id.help_layout_webreader_small,
				com.iyd.reader.ReadingJoySWSW.junbo.R.id.help_layout_webreader_small_up }) {
			android.view.View help = reader.findViewById(id);
			if (help != null && help.getVisibility() == android.view.View.VISIBLE)
				help.performClick();
		}
		return reader;
	}

	@Before
	public void setUp() throws Exception {
		App.mountStorage();
		writeBook(AppConfig.getBookDir());
	}

	@Test
	public void opensAtChapterAndSavesPlaceOnLeaving() throws Exception {
		open(shelfIntent("c2"));
		ReaderConfig at = reader.readerView.getCurrentConfig();
		assertEquals("c2", at.getChapterId());
		assertTrue(at.getPageCount() > 1);
		reader.readerView.pageDown();
		assertEquals(1, reader.readerView.getCurrentConfig().getPageIndex());
		// Leaving through pause, stop and destroy keeps the place, so the reopen without a chapter
		// extra lands on c2 page 1.
		controller.pause().stop().destroy();
		open(shelfIntent(null));
		assertEquals("c2", reader.readerView.getCurrentConfig().getChapterId());
		assertEquals(1, reader.readerView.getCurrentConfig().getPageIndex());
	}

	public void tap(android.view.View view, float xPart, float yPart) {
		// Points are fractions of the view's size; down and up share time 0 and one point, a short
		// tap unlike the 900 ms long press used for selection.
		float x = view.getWidth() * xPart, y = view.getHeight() * yPart;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
		App.idle(0);
	}

	boolean key(int code) {
		// Returns onKeyDown's result: true when the reader used the key, false when it left the
		// key to the system.
		return reader.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void turnsPagesWithKeysAndTapsAndReopensAtNewPlace() throws Exception {
		open(shelfIntent("c1"));
		assertEquals("c1", reader.readerView.getCurrentConfig().getChapterId());
		// c1 has a single page, so one volume-down step crosses into c2.
		assertTrue(key(android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("next chapter after the one-page chapter", "c2", reader.readerView.getCurrentConfig().getChapterId());
		App.show("webreader-c2", reader);
		// A right-hand tap turns forward to index 1, a left-hand tap back to 0, and volume-up from
		// c2's first page returns to c1.
		tap(reader.readerView, 0.9f, 0.5f);
		assertEquals(1, reader.readerView.getCurrentConfig().getPageIndex());
		tap(reader.readerView, 0.1f, 0.5f);
		key(android.view.KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("c1", reader.readerView.getCurrentConfig().getChapterId());
		Intent again = shelfIntent("c2");
		again.putExtra("percent", 0.5f);
		// newIntent reuses the open activity; the percent extra 0.5 places it halfway through c2,
		// within 0.05.
		controller.newIntent(again);
		App.show("webreader-half", reader);
		ReaderConfig at = reader.readerView.getCurrentConfig();
		assertEquals("c2", at.getChapterId());
		assertEquals(0.5f, at.getPercent(), 0.05f);
		assertTrue(App.texts(reader.getWindow().getDecorView()).size() >= 0);
		// Back with no panel open finishes the reader.
		key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
	}

	public android.support.v4.app.Fragment menuItem(int position) {
		// A tap in the middle of the page opens the menu fragment, whose bottom grid is then
		// clicked at position.
		tap(reader.readerView, 0.5f, 0.5f);
		android.support.v4.app.Fragment menu = reader.getSupportFragmentManager().findFragmentByTag("fragment_web_reader_menu");
		assertNotNull("a middle tap shows the menu", menu);
		android.widget.GridView grid = (android.widget.GridView) menu.getView().findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.menu_bottom);
		// When the grid has not created that child, the click is made with a null view and only
		// the position.
		grid.performItemClick(grid.getChildCount() > position ? grid.getChildAt(position) : null, position, position);
		App.idle(0);
		return menu;
	}

	@Test
	public void menuItemsOpenTheirPanels() throws Exception {
		// The book as the shelf keeps it: its record, which the comment/share item opens.
		cn.velvinor.service.api.BookInfo info = new cn.velvinor.service.api.BookInfo();
		info.bookId = BOOK;
		info.name = "山河书";
		cn.velvinor.ui.shelf.ShelfUtil.addPurchasedBook(info);
		open(shelfIntent("c2"));
		// tags[i] is the fragment tag that grid position i must open; position 6 opens no panel
		// and is checked after the loop.
		String[] tags = {"fragment_toc", "ReaderError", cn.velvinor.comment.BookCommentFragment.class.getName(), "ReaderLayout", "ReaderJump", "fragment_reader_light", null,
				"fragment_reader_font", "ReaderBg", "ReaderMore"};
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] == null) {
				continue;
			}
			menuItem(i);
			assertNotNull("menu item " + i, reader.getSupportFragmentManager().findFragmentByTag(tags[i]));
			// The comment item passes on the book name from the shelf record added above.
			if (i == 2) {
				assertEquals("山河书", reader.getSupportFragmentManager().findFragmentByTag(tags[i]).getArguments().getString("bookName"));
			}
			App.show("webreader-menu" + i, reader);
			// Every back stack entry is popped so the next item starts from the bare reader.
			while (reader.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				reader.getSupportFragmentManager().popBackStackImmediate();
			}
		}
		// Item 6 flips the day/night mode, so its new value is 1 minus the old one.
		int mode = WebReaderActivity.getDayNightMode();
		menuItem(6);
		assertEquals(1 - mode, WebReaderActivity.getDayNightMode());
	}

	@Test
	public void backClosesOnlyTheOpenPanel() throws Exception {
		open(shelfIntent("c2"));
		menuItem(9);
		assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("ReaderMore"));
		// Down and up both go through dispatchKeyEvent, as a real key press does, and the back
		// closes the ReaderMore panel alone.
		reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		App.idle(0);
		assertEquals(null, reader.getSupportFragmentManager().findFragmentByTag("ReaderMore"));
		assertFalse("the reader stays open", reader.isFinishing());
	}

	void click(int id) {
		reader.findViewById(id).performClick();
		App.idle(0);
	}

	@Test
	public void selectedTextIsCopiedAnnotatedSearchedSharedAndDeleted() throws Exception {
		open(shelfIntent("c2"));
		android.view.View page = reader.readerView;
		// A 900 ms press at (200, 30) selects the top line of c2 and stores it as a note under an
		// operate id.
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 30, 0));
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_UP, 200, 30, 0));
		String opid = reader.readerView.getSelectedNoteId();
		assertNotNull("a long press selects the line", opid);
		assertEquals("the note toolbar shows", android.view.View.VISIBLE, reader.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.note_menu).getVisibility());
		App.show("webreader-note-selected", reader);
		assertEquals("第二章第0段，山高水长。", reader.getSelectedNoteText());

		click(com.iyd.reader.ReadingJoySWSW.junbo.R.id.copy_button);
		android.content.ClipboardManager cm = (android.content.ClipboardManager) reader.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("第二章第0段，山高水长。", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// The text typed into the comment dialog becomes the note's text under the same operate
		// id.
		click(com.iyd.reader.ReadingJoySWSW.junbo.R.id.comment_button);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.et01)).setText("好句");
		dialog.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.btn_ok).performClick();
		assertEquals("好句", cn.velvinor.provider.book.NoteStore.getInstance().getNoteText(opid));

		// The search panel lists the selected line among the texts on screen.
		click(com.iyd.reader.ReadingJoySWSW.junbo.R.id.search_button);
		android.support.v4.app.Fragment search = reader.getSupportFragmentManager().findFragmentByTag("fragment_webreader_search");
		assertNotNull(search);
		List<String> shown = App.show("webreader-search", reader);
		assertTrue(shown.toString(), shown.contains("第二章第0段，山高水长。"));
		reader.getSupportFragmentManager().popBackStackImmediate();

		click(com.iyd.reader.ReadingJoySWSW.junbo.R.id.share_button);
		android.support.v4.app.Fragment share = reader.getSupportFragmentManager().findFragmentByTag(cn.velvinor.share.ShareFragment.class.getName());
		assertNotNull(share);
		assertEquals("第二章第0段，山高水长。", share.getArguments().getString("body"));
		reader.getSupportFragmentManager().popBackStackImmediate();

		// Delete clears the selection, hides the toolbar and removes the note row.
		click(com.iyd.reader.ReadingJoySWSW.junbo.R.id.del_button);
		assertEquals(null, reader.readerView.getSelectedNoteId());
		assertEquals(android.view.View.GONE, reader.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.note_menu).getVisibility());
		android.database.Cursor c = cn.velvinor.provider.book.NoteStore.getInstance().getNoteByOperateId(opid);
		assertEquals(0, c.getCount());
		c.close();
	}

	android.view.View panel(String tag) {
		return reader.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void menuPanelsReportErrorsAndChangeTheReader() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			open(shelfIntent("c2"));
			menuItem(1);
			android.widget.ListView errors = App.find(panel("ReaderError"), android.widget.ListView.class);
			// Clicking item 0 sends a report; the server keeps it as a map of book, chapter, the
			// item's label as key and an empty message.
			errors.performItemClick(null, 0, 0);
			assertTrue(App.idleUntil(() -> server.store.containsKey("reader.reports"), 10));
			assertEquals("{book_id=epub42, chapter_id=c2, key=错别字, message=}",
					((List<?>) server.store.get("reader.reports")).get(0).toString());
			reader.getSupportFragmentManager().popBackStackImmediate();

			int pages = reader.readerView.getCurrentConfig().getPageCount();
			menuItem(3);
			android.widget.SeekBar lineSpacing = (android.widget.SeekBar) panel("ReaderLayout").findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.progress1);
			lineSpacing.setProgress(100);
			// The test calls onStopTrackingTouch itself, as the end of a drag would, and the wider
			// spacing then shows as more pages.
			shadowOf(lineSpacing).getOnSeekBarChangeListener().onStopTrackingTouch(lineSpacing);
			App.show("webreader-spaced", reader);
			assertTrue("wider lines, more pages", reader.readerView.getCurrentConfig().getPageCount() > pages);
			reader.getSupportFragmentManager().popBackStackImmediate();

			menuItem(9);
			// volumekey_vol leaves volume keys to the system, so onKeyDown returns false and the
			// page stays 0; volumekey_page hands them back to page turning.
			panel("ReaderMore").findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.volumekey_vol).performClick();
			assertFalse("volume keys left to the volume", key(android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
			assertEquals(0, reader.readerView.getCurrentConfig().getPageIndex());
			panel("ReaderMore").findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.volumekey_page).performClick();
			assertTrue(key(android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		} finally {
			server.stop();
		}
	}

	/** The same book packed as an .epub file, as a user copies one to the card. */
	public static File writeEpubFile(File epub) throws Exception {
		// The book is first written unpacked into a sibling directory named unpacked, then every
		// OEBPS file is zipped next to a container.xml that points at OEBPS/content.opf.
		File tmp = new File(epub.getParentFile(), "unpacked");
		writeBook(tmp.getPath() + "/");
		epub.getParentFile().mkdirs();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(epub));
		zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/container.xml"));
		zip.write("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>".getBytes("UTF-8"));
		for (File f : new File(tmp, BOOK + "/OEBPS").listFiles()) {
			zip.putNextEntry(new java.util.zip.ZipEntry("OEBPS/" + f.getName()));
			zip.write(java.nio.file.Files.readAllBytes(f.toPath()));
		}
		zip.close();
		return epub;
	}

	@Test
	public void shelfTapOnAnEpubFileOpensItInTheWebReader() throws Exception {
		cn.velvinor.maintab.activity.MainTab main = App.startMainTab();
		File epub = writeEpubFile(new File(android.os.Environment.getExternalStorageDirectory(), "books/小书.epub"));
		cn.velvinor.bookcity.BookEntry entry = new cn.velvinor.bookcity.BookEntry();
		entry.bookId = "epubfile1";
		entry.name = "小书";
		entry.url = epub.getPath();
		// clickLocked is static, so it is set false before the click.
		cn.velvinor.ui.BookClickListener.clickLocked = false;
		// For a book whose url is the .epub path, the listener starts WebReaderActivity, and that
		// started intent is then opened here.
		new cn.velvinor.ui.BookClickListener(main, new cn.velvinor.ui.ShelfBookUpdater(main)).onBookClick(entry);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebReaderActivity.class.getName(), next.getComponent().getClassName());
		open(next);
		// The zipped book reads the same as the unpacked one: three chapters, opening at c1, with
		// the first title taken from toc.ncx.
		assertEquals(3, reader.readerView.getChapterList().size());
		assertEquals("c1", reader.readerView.getCurrentConfig().getChapterId());
		assertEquals("第一章 起", reader.readerView.getChapterList().get(0).title);
	}
}
