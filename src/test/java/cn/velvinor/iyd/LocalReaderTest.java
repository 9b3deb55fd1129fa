/*
 * Tests the local text reader on a three-chapter UTF-8 book that setUp writes under external
 * storage. Each chapter is a heading line followed by 200 numbered lines. openFromShelf sends a
 * shelf entry for the file through BookClickListener and builds ReaderActivity from the intent
 * that click started, so every test opens the book along the shelf's path. The tests then work
 * BookView directly or through the menu grid, the contents tabs, the selection popup and
 * broadcasts, checking positions, notes, bookmarks, settings and dialogs. Reopening after pause,
 * stop and destroy checks what the reader keeps between sessions.
 */
package cn.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.catalog.BookmarkTabView;
import cn.velvinor.catalog.BottomMenuFragment;
import cn.velvinor.catalog.CatalogView;
import cn.velvinor.catalog.ReaderTabController;
import cn.velvinor.catalog.TocFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.ShelfBookUpdater;

import com.iyd.readeriyd.BookView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.App;

/** The local text reader as the shelf opens a TXT book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalReaderTest {
	MainTab main;
	File book;

	@Before
	public void setUp() throws Exception {
		main = App.startMainTab();
		book = new File(Environment.getExternalStorageDirectory(), "books/三章.txt");
		book.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder();
		// Three chapters, each a heading such as 第1章 标题1 plus 200 body lines; the chapter count of
		// 3 and the 第c章 prefixes checked in the tests rely on this.
		for (int c = 1; c <= 3; c++) {
			text.append("第" + c + "章 标题" + c + "\n");
			for (int i = 0; i < 200; i++) {
				text.append("这是第" + c + "章的第" + i + "段文字。\n");
			}
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();
	}

	/** Taps the book as the shelf does and starts the activity the tap asked for. */
	ActivityController<ReaderActivity> openFromShelf() {
		BookEntry entry = new BookEntry();
		// The id local1 is also used by the download broadcasts and by the shelf entries inserted
		// later, so they match this book.
		entry.bookId = "local1";
		entry.name = "三章";
		entry.url = book.getPath();
		// clickLocked is static and is cleared before each open; some tests call openFromShelf
		// twice in one run.
		BookClickListener.clickLocked = false;
		new BookClickListener(main, new ShelfBookUpdater(main)).onBookClick(entry);
		// getNextStartedActivity takes the intent the click asked for; setup then creates, starts
		// and resumes the reader with it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, next).setup();
		App.idle(0);
		return c;
	}

	@Test
	public void opensTurnsJumpsAndKeepsItsPlace() throws Exception {
		ActivityController<ReaderActivity> c = openFromShelf();
		ReaderActivity reader = c.get();
		App.show("ReaderActivity", reader);
		BookView view = reader.getBookView();
		assertEquals(3, view.getChapters().size());
		// A book opened for the first time starts at position 0, and one pageDown moves it
		// forward.
		assertEquals(0, view.getBookInfo().readPosition);
		view.pageDown();
		long second = view.getBookInfo().readPosition;
		assertTrue(second > 0);
		view.jumpToChapter(view.getChapters().get(2).chapterId);
		assertTrue(view.getChapterName().startsWith("第3章"));
		long place = view.getBookInfo().readPosition;
		// The reader is fully torn down before reopening, so the restored position comes from what
		// the reader saved rather than from the live view.
		c.pause().stop().destroy();
		reader = openFromShelf().get();
		assertEquals(place, reader.getBookView().getBookInfo().readPosition);
	}

	/** Opens the reader menu and taps its cell; returns the grid. */
	static void tapMenu(ReaderActivity reader, int cell) {
		// Shows the menu and finds the grid of the TxtReaderMenu fragment. The click gets a view
		// that the grid's adapter builds for that cell, with the cell as both position and id.
		reader.showMenu();
		App.idle(0);
		Fragment menu = reader.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu");
		GridView grid = (GridView) menu.getView().findViewById(R.id.menu_bottom);
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		App.idle(0);
	}

	/** Drags a seek bar to fraction of its width, as a finger does. */
	static void drag(android.widget.SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// The touch point is the left padding plus the given fraction of the track between the
		// paddings: width 500 with paddings 20 and 20 at 0.5 gives 20 + 0.5 × 460 = 270.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// Down, move and up at the same point, 50 ms apart, form one drag to that point.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		App.idle(0);
	}

	@Test
	public void menuOpensItsPanelsAndTheirControlsWork() throws Exception {
		ReaderActivity reader = openFromShelf().get();
		BookView view = reader.getBookView();
		// Tags are indexed by grid cell. Cells 2 and 6 have no panel tag and are checked after the
		// loop: cell 6 as night mode and cell 2 as the comment screen.
		String[] tags = {"fragment_toc", "TxtReaderError", null, "TxtReaderLayout", "TxtReaderJump", "TxtReaderLight", null,
				"TxtReaderFont", "TxtReaderBg", "TxtReaderMore"};
		for (int cell = 0; cell < tags.length; cell++) {
			if (tags[cell] == null) {
				continue;
			}
			tapMenu(reader, cell);
			Fragment panel = reader.getSupportFragmentManager().findFragmentByTag(tags[cell]);
			assertNotNull(tags[cell], panel);
			App.show(tags[cell], reader);
			View root = panel.getView();
			if (cell == 3) {
				drag((android.widget.SeekBar) root.findViewById(R.id.progress4), 0.5f);
				// The layout bar sets the top margin, which the book view takes as its top
				// padding.
				assertEquals(FontSizeStore.getTopMargin(), view.getPaddingTop());
				assertTrue(view.getPaddingTop() > 0);
			} else if (cell == 4) {
				drag((android.widget.SeekBar) root.findViewById(R.id.jump_progress), 0.5f);
				// A middle drag on the jump bar must land near 50 percent, within 5.
				assertEquals(50f, view.getReadProgress(), 5f);
			} else if (cell == 5) {
				drag((android.widget.SeekBar) root.findViewById(R.id.progress), 1f);
				assertTrue(reader.getWindow().getAttributes().screenBrightness > 0.9f);
			} else if (cell == 7) {
				assertEquals("the size bar opens at the current size", (int) FontSizeStore.getTextSize(),
						((android.widget.SeekBar) root.findViewById(R.id.seekForFontSize)).getProgress());
				root.findViewById(R.id.buttonFontSize4).performClick();
				// Size button 4 sets a size that size button 1 must then lower.
				float largest = FontSizeStore.getTextSize();
				root.findViewById(R.id.buttonFontSize1).performClick();
				assertTrue(FontSizeStore.getTextSize() < largest);
			} else if (cell == 8) {
				((ViewGroup) button(reader, R.string.str_reader_custom_bg).getParent()).getChildAt(2).performClick();
				// The control clicked above is child 2 of the custom background label's parent;
				// the colour it picks is read from BookViewConfig.bgColor.
				assertEquals(0xffdce6f0, com.iyd.readeriyd.BookViewConfig.bgColor);
			} else if (cell == 9) {
				root.findViewById(R.id.volumekey_vol).performClick();
				long place = view.getBookInfo().readPosition;
				// onKeyDown gets a null event. With volume paging off the position must stay; once
				// it is back on, volume down must turn a page.
				reader.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, null);
				assertEquals("the volume keys no longer turn pages", place, view.getBookInfo().readPosition);
				root.findViewById(R.id.volumekey_page).performClick();
				reader.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, null);
				assertTrue(view.getBookInfo().readPosition > place);
			}
			// A panel that is still attached is removed, so the lookup for the next cell cannot
			// find it.
			panel = reader.getSupportFragmentManager().findFragmentByTag(tags[cell]);
			if (panel != null) {
				reader.getSupportFragmentManager().beginTransaction().remove(panel).commit();
			}
			App.idle(0);
		}
		// night mode on and off again from the menu
		tapMenu(reader, 6);
		// Cell 6 toggles the read mode between 1 and 0, and the text colour must differ between
		// the two.
		assertEquals(1, FontSizeStore.getReadMode(reader));
		int night = com.iyd.readeriyd.BookViewConfig.textColor;
		tapMenu(reader, 6);
		assertEquals(0, FontSizeStore.getReadMode(reader));
		assertTrue(night != com.iyd.readeriyd.BookViewConfig.textColor);
		// share the shelf's book for a comment
		BookEntry entry = new BookEntry();
		entry.bookId = "local1";
		entry.name = "三章";
		entry.sortId = 1;
		// This shelf entry lets the comment screen opened by cell 2 receive the book's name as its
		// bookName argument.
		new cn.velvinor.provider.book.BookDataHelper().insertBook(reader, cn.velvinor.user.UserManager.getUSER(), entry);
		tapMenu(reader, 2);
		Fragment comment = reader.getSupportFragmentManager().findFragmentByTag(cn.velvinor.comment.BookCommentFragment.class.getName());
		assertNotNull(comment);
		assertEquals("三章", comment.getArguments().getString("bookName"));
	}

	static Button button(ReaderActivity reader, int text) {
		// Finds views anywhere in the window whose text matches the label and casts the first to
		// Button; with no match, get(0) throws.
		String label = reader.getString(text);
		ArrayList<View> found = new ArrayList<View>();
		reader.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	static void longPress(ReaderActivity reader) {
		BookView view = reader.getBookView();
		long t = SystemClock.uptimeMillis();
		// The down event is followed by App.idle(2) and an up event 2000 ms later, so the press
		// counts as long.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		App.idle(2);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 240, 400, 0));
		App.idle(0);
	}

	@Test
	public void selectionCopiesNotesSearchesAndShares() throws Exception {
		ReaderActivity reader = openFromShelf().get();
		App.show("reader", reader);
		longPress(reader);
		// The selection made at the press point must begin with the first chapter's heading.
		String selected = reader.getBookView().getSelectedText(reader.getCurrentCommentId());
		assertTrue(selected, selected.startsWith("第1章"));
		// popupWindow is read by reflection from the selection menu.
		android.widget.PopupWindow popup = ReflectionHelpers.getField(reader.selectionMenu, "popupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.button_copy).performClick();
		App.idle(0);
		ClipboardManager clip = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(selected, clip.getText().toString());
		// Copying puts the selected text on the clipboard and hides the popup; the annotate button
		// is then clicked through the same content view.
		assertTrue(!popup.isShowing());
		popup.getContentView().findViewById(R.id.button_annotate).performClick();
		// App.idleUntil waits up to 5 for the note dialog to show before its text is typed.
		assertTrue(App.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et01)).setText("好句");
		dialog.findViewById(R.id.btn_ok).performClick();
		// The saved note is read back from BookUrlStore by the current book's note key and
		// NOTE_TYPE, with the typed text in its remark column.
		Cursor c = BookUrlStore.getInstance().query(reader.getBookView().getCurrentNote(), BookView.NOTE_TYPE, false);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("好句", c.getString(c.getColumnIndex("remark")));
		c.close();
		// pressed again, the noted line shows the line bar
		longPress(reader);
		// A long press on the noted line sets a current comment id; the line bar's search and
		// share buttons are then found by their labels.
		assertTrue(reader.getCurrentCommentId() > 0);
		button(reader, R.string.str_reader_search).performClick();
		App.idle(0);
		assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("fragment_webreader_search"));
		button(reader, R.string.str_reader_share).performClick();
		App.idle(0);
		assertNotNull(reader.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName()));
	}

	/**
	 * Opens the contents screen from menu cell 0, selects a tab through BottomMenuFragment, and
	 * reads TocFragment's static tocController by reflection. The tests use tab 0 for chapters, 1
	 * for bookmarks and 2 for notes.
	 */
	static ReaderTabController openToc(ReaderActivity reader, int tab) throws Exception {
		tapMenu(reader, 0);
		((BottomMenuFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc_bottom")).setSelector(tab);
		App.idle(0);
		App.show("toc" + tab, reader);
		return ReflectionHelpers.getStaticField(TocFragment.class, "tocController");
	}

	/** The tab view at index of the contents screen (package fields of the catalog). */
	static Object tab(ReaderTabController toc, int index) throws Exception {
		return ((java.util.List<?>) ReflectionHelpers.getField(toc, "tabViews")).get(index);
	}

	static int marks(ReaderActivity reader) {
		// Counts the current book's rows stored under type 100, then closes the cursor; the
		// bookmark test reads the count as the number of marks.
		Cursor c = BookUrlStore.getInstance().query(reader.getBookView().getCurrentNote(), 100, false);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void contentsListChaptersAndBookmarks() throws Exception {
		ReaderActivity reader = openFromShelf().get();
		BookView view = reader.getBookView();
		CatalogView chapters = (CatalogView) tab(openToc(reader, 0), 0);
		ListView list = ReflectionHelpers.getField(chapters, "chapterListView");
		int header = list.getHeaderViewsCount();
		// The chapter list has one row per chapter after its headers, and the click at header + 1
		// opens the second chapter.
		assertEquals(3, list.getCount() - header);
		list.performItemClick(null, header + 1, header + 1);
		App.idle(0);
		assertTrue(view.getChapterName(), view.getChapterName().startsWith("第2章"));
		view.pageDown();
		long place = view.getBookInfo().readPosition;
		BookmarkTabView tab = (BookmarkTabView) tab(openToc(reader, 1), 1);
		tab.findViewById(R.id.mark_add).performClick();
		// The second add at the same place must not create a second mark.
		tab.findViewById(R.id.mark_add).performClick();
		assertEquals("a place is marked once", 1, marks(reader));
		// Jumping to the start first makes the later move to the mark visible in the position.
		view.jumpToProgress(0);
		ListView marksList = (ListView) tab.findViewById(R.id.list_bookmark);
		assertEquals(1, marksList.getCount());
		marksList.performItemClick(null, 0, 0);
		App.idle(0);
		// the page that holds the marked place
		assertTrue(view.getBookInfo().readPosition <= place);
		assertTrue(view.pageDown() && view.getBookInfo().readPosition > place);
		// The long-click listener is called directly, and the delete button of the dialog it shows
		// is then pressed.
		marksList.getOnItemLongClickListener().onItemLongClick(marksList, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertEquals(0, marks(reader));
	}

	@Test
	public void contentsListOpenAndDeleteNotes() throws Exception {
		ReaderActivity reader = openFromShelf().get();
		BookView view = reader.getBookView();
		// Iterates over a copy so deleting notes does not change the list being walked; the test
		// then starts with no notes.
		for (com.iyd.readeriyd.BookNote n : new ArrayList<com.iyd.readeriyd.BookNote>(view.getNotes())) {
			view.deleteNote(view.getNoteId(n));
		}
		// One note with text covers offsets 100 to 120. A second note without text sits 5
		// characters into chapter id 2, which a later check finds as the third chapter.
		view.select(100, 120);
		view.saveNote(BookView.SELECTION_ID, "前面");
		view.jumpToChapter("2");
		long far = view.getBookInfo().readPosition + 5;
		view.select((int) far, (int) far + 10);
		view.addNote(BookView.SELECTION_ID);
		view.jumpToProgress(0);
		Object notesTab = tab(openToc(reader, 2), 2);
		ListView list = ReflectionHelpers.getField(notesTab, "listView");
		assertEquals(2, list.getCount());
		assertTrue(App.texts(list).toString(), App.texts(list).toString().contains("注：前面"));
		// The note list's order is not assumed; the row of the far note is found by comparing its
		// position with far.
		int farRow = ((com.iyd.readeriyd.BookNote) ((java.util.List<?>) ReflectionHelpers.getField(notesTab, "noteList")).get(0)).position == far ? 0 : 1;
		list.performItemClick(null, farRow, farRow);
		App.idle(0);
		assertTrue(view.getChapterName().startsWith("第3章"));
		assertTrue(view.getBookInfo().readPosition <= far);
		// The list is read again from a newly opened contents screen before the delete.
		list = ReflectionHelpers.getField(tab(openToc(reader, 2), 2), "listView");
		list.getOnItemLongClickListener().onItemLongClick(list, null, farRow, farRow);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getCount());
		assertEquals(1, view.getNotes().size());
		assertEquals("前面", view.getNoteText(view.getNoteId(view.getNotes().get(0))));
	}

	@Test
	public void everyLineOfAPageIsDrawnInsideTheView() throws Exception {
		BookView view = openFromShelf().get().getBookView();
		// Only the drawText overload that takes a String with start and end is recorded; the
		// largest baseline y must fall inside the view's height.
		final float[] lowest = {0};
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, int start, int end, float x, float y, android.graphics.Paint paint) {
				lowest[0] = Math.max(lowest[0], y);
			}
		});
		assertTrue(lowest[0] + " in " + view.getHeight(), lowest[0] > 0 && lowest[0] < view.getHeight());
	}

	@Test
	public void pagingPositionAndNoteRules() throws Exception {
		ActivityController<ReaderActivity> c = openFromShelf();
		BookView view = c.get().getBookView();
		// pages stop at the ends and a chapter starts a page of its own
		assertTrue(!view.pageUp());
		view.jumpToChapter("1");
		long second = view.getBookInfo().readPosition;
		assertEquals(view.getChapters().get(1).chapterOffset, second);
		view.pageUp();
		view.pageDown();
		assertEquals(second, view.getBookInfo().readPosition);
		// Progress outside 0 to 100 is clamped: 150 leaves no page after it, and -5 goes to
		// position 0.
		view.jumpToProgress(150);
		assertTrue(!view.pageDown());
		view.jumpToProgress(-5);
		assertEquals(0, view.getBookInfo().readPosition);
		// a note: nothing selected adds none; a place is noted once; notes come back with the book
		assertEquals(-1, view.addNote(BookView.SELECTION_ID));
		// select returns SELECTION_ID for a new range and the note's id for a range already noted;
		// addNote on that id returns the same id.
		assertEquals(BookView.SELECTION_ID, view.select(10, 20));
		int id = view.addNote(BookView.SELECTION_ID);
		assertTrue(id > 0);
		assertEquals(id, view.select(10, 20));
		assertEquals(id, view.addNote(id));
		view.saveNote(id, "批注");
		assertEquals(1, view.getNotes().size());
		view.jumpToProgress(50);
		float saved = view.getReadProgress();
		// The restored progress must be above 40 and at most the requested 50, and must survive a
		// reopen within 0.01.
		assertTrue(saved > 40 && saved <= 50);
		c.pause().stop().destroy();
		view = openFromShelf().get().getBookView();
		assertEquals(1, view.getNotes().size());
		assertEquals("批注", view.getNoteText(id));
		assertEquals(saved, view.getReadProgress(), 0.01f);
		view.deleteNote(id);
		assertEquals(0, view.getNotes().size());
	}

	@Test
	public void downloadStatusSubscriptionAndForcedUpdate() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			// Puts update.build and update.cmd into the server's store before the reader opens;
			// the shortcut option is set true so its later change can be seen.
			server.store.put("update.build", "100000");
			server.store.put("update.cmd", "force");
			cn.velvinor.app.ReadingJoyApp.checkUpdateOnStart = true;
			cn.velvinor.app.ReadingJoyApp.sysService.putBoolean("OptionShowAddShortcut", true);
			ReaderActivity reader = openFromShelf().get();
			// a download of the book fails while reading: the fail dialog comes, the listener goes
			Intent status = new Intent(cn.velvinor.app.IydBaseActivity.ACTION_BOOK_DOWNLOAD).putExtra("bookId", "local1");
			// Status 2 with progress 40, then status 1, must bring up the download_fail fragment
			// and drop local1 from mDownloadHashMap.
			reader.sendBroadcast(new Intent(status).putExtra("status", 2).putExtra("progress", 40));
			App.idle(0);
			reader.sendBroadcast(new Intent(status).putExtra("status", 1));
			App.idle(0);
			assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("download_fail"));
			assertTrue(!reader.mDownloadHashMap.containsKey("local1"));
			// a serial book that gained a chapter in the background is read again at the same place
			BookEntry entry = new BookEntry();
			entry.bookId = "local1";
			entry.name = "三章";
			// The book is marked as serial, then the file gains a fourth chapter by appending. The
			// subscribe broadcast must reload it with four chapters and keep the position.
			entry.bookStatus = cn.velvinor.cmreadbookdownload.save.BookTypeConstants.SERIAL_BOOK;
			new cn.velvinor.provider.book.BookDataHelper().insertBook(reader, cn.velvinor.user.UserManager.getUSER(), entry);
			reader.getBookView().pageDown();
			long place = reader.getBookView().getBookInfo().readPosition;
			FileOutputStream out = new FileOutputStream(book, true);
			out.write("第4章 标题4\n新的一段。\n".getBytes("UTF-8"));
			out.close();
			reader.sendBroadcast(new Intent("action.cn.iyd.cmSubscribe").setPackage(reader.getPackageName()));
			App.idle(0);
			assertEquals(4, reader.getBookView().getChapters().size());
			assertEquals(place, reader.getBookView().getBookInfo().readPosition);
			// half a minute in, a forced update found exits the app
			App.idle(31);
			assertTrue(App.idleUntil(() -> !cn.velvinor.app.ReadingJoyApp.sysService.getBoolean("OptionShowAddShortcut", true), 10));
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
