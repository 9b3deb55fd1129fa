/*
 * Runs the web reader's table of contents under Robolectric, one test each for the chapters,
 * bookmarks and notes tabs, plus one test for the server-backed download-all button and
 * pull-to-refresh. Each test first opens a book through the shared WebReaderTest helper. openToc
 * then opens the menu, moves the bottom selector to a tab index and returns the controller that
 * TocFragment keeps in a static field. The tests check the intents the reader starts, the rows the
 * list shows and the rows NoteStore holds for the helper's book.
 */
package cn.velvinor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.webreader.ui.WebReaderTest;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.App;

/** The table of contents the web reader's menu opens: chapters, bookmarks and notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TocTest {
	/**
	 * The helper's controller field drives the activity's lifecycle, and its BOOK constant is the
	 * book whose bookmarks are counted.
	 */
	WebReaderTest r = new WebReaderTest();
	/**
	 * This stays null until open runs, so every test calls open before openToc.
	 */
	cn.velvinor.webreader.ui.WebReaderActivity reader;

	@org.junit.Before
	public void setUp() throws Exception {
		// JUnit only runs this class's @Before, so the helper's own setup is called here before
		// any open.
		r.setUp();
	}

	void open(Intent intent) throws Exception {
		reader = r.open(intent);
	}


	/**
	 * Tab index 0 is chapters, 1 is bookmarks and 2 is notes. The same index picks the view out of
	 * the controller's tabViews list. Idling after setSelector lets the tab switch finish before
	 * the screenshot and before the caller reads the views.
	 */
	ReaderTabController openToc(int tab) throws Exception {
		r.menuItem(0);
		assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("fragment_toc"));
		((BottomMenuFragment) reader.getSupportFragmentManager().findFragmentByTag("fragment_toc_bottom")).setSelector(tab);
		App.idle(0);
		App.show("toc" + tab, reader);
		// The controller is read by reflection from a static field, so it is whichever controller
		// the last opened table of contents stored.
		return ReflectionHelpers.getStaticField(TocFragment.class, "tocController");
	}

	/**
	 * The cursor is closed once its size is read, so the repeated store queries in one test leave
	 * no cursors open.
	 */
	int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void chapterListOpensTheTappedChapter() throws Exception {
		open(WebReaderTest.shelfIntent("c2"));
		CatalogView chapters = (CatalogView) openToc(0).tabViews.get(0);
		ListView list = chapters.chapterListView;
		// Header views take the first positions of a ListView. Every click position is therefore
		// offset by the header count: header + 2 is the third chapter, c3.
		int header = list.getHeaderViewsCount();
		assertEquals(3, list.getCount() - header);
		list.performItemClick(null, header + 2, header + 2);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals("c3", next.getStringExtra("chapterid"));
		// Feeding the started intent back through newIntent checks that the reader really moves to
		// c3, not only that it asked to.
		r.controller.newIntent(next);
		assertEquals("c3", reader.readerView.getCurrentConfig().getChapterId());
	}

	@Test
	public void bookmarksAreAddedOpenedAndDeleted() throws Exception {
		open(WebReaderTest.shelfIntent("c2"));
		// Paging down from the start of c2 puts the reader on page 2, which the bookmark row's
		// label then shows.
		reader.readerView.pageDown();
		BookmarkTabView marks = (BookmarkTabView) openToc(1).tabViews.get(1);
		marks.findViewById(R.id.mark_add).performClick();
		assertEquals(1, count(NoteStore.getInstance().getBookmarksByBook(WebReaderTest.BOOK)));
		ListView list = (ListView) marks.findViewById(R.id.list_bookmark);
		// The row's first text joins the chapter title with the page number reached by the
		// page-down above.
		assertEquals("第二章 承（第2页）", App.texts(list.getAdapter().getView(0, null, list)).get(0));
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(reader).getNextStartedActivity();
		assertEquals("c2", opened.getStringExtra("chapterid"));
		// The bookmark must reopen at the reader's current percent, within 0.001. The default of
		// -1 makes a missing extra fail.
		assertEquals(reader.readerView.getCurrentConfig().getPercent(), opened.getFloatExtra("percent", -1), 0.001f);

		// The second page-down moves to a new place. Adding there twice yields one new row, so the
		// count is 1 + 1 = 2.
		openToc(1);
		reader.readerView.pageDown();
		marks.findViewById(R.id.mark_add).performClick();
		marks.findViewById(R.id.mark_add).performClick();
		assertEquals("a place is marked once", 2, count(NoteStore.getInstance().getBookmarksByBook(WebReaderTest.BOOK)));
		// A long press on row 0 opens a dialog. btn_delete removes that row (2 to 1), and
		// btn_delete_all then removes the rest (1 to 0).
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertEquals(1, count(NoteStore.getInstance().getBookmarksByBook(WebReaderTest.BOOK)));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_all).performClick();
		assertEquals(0, count(NoteStore.getInstance().getBookmarksByBook(WebReaderTest.BOOK)));
	}

	@Test
	public void notesTabListsAndOpensTheBooksNotes() throws Exception {
		open(WebReaderTest.shelfIntent("c2"));
		// A press and a release at the same point, 900 ms apart, make a long press on the page.
		// The notes tab then expects exactly one note from it.
		reader.readerView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 30, 0));
		reader.readerView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 900, android.view.MotionEvent.ACTION_UP, 200, 30, 0));
		NoteTabView notes = (NoteTabView) openToc(2).tabViews.get(2);
		// The list is refreshed explicitly so that it reads the note made before the tab was
		// opened.
		notes.refreshList();
		ListView list = (ListView) notes.findViewById(R.id.list_bookmark);
		assertEquals(1, list.getCount());
		String row = App.texts(list.getAdapter().getView(0, null, list)).toString();
		assertEquals(row, true, row.contains("第二章 承"));
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(reader).getNextStartedActivity();
		assertEquals("c2", opened.getStringExtra("chapterid"));
	}

	@Test
	public void wholeBookOnTheServerOffersDownloadAll() throws Exception {
		// The server is stopped in finally, so a failed assertion does not leave it running for
		// later tests.
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			WebReaderTest.writeBook(cn.velvinor.app.AppConfig.getBookDir(), "b1001");
			open(WebReaderTest.shelfIntent("b1001", "c1"));
			CatalogView chapters = (CatalogView) openToc(0).tabViews.get(0);
			// The button only becomes visible after an asynchronous answer, so the test polls
			// until it shows or the limit passes.
			assertTrue(App.idleUntil(() -> chapters.downloadAllButton.getVisibility() == android.view.View.VISIBLE, 10));
			chapters.downloadAllButton.performClick();
			Intent service = shadowOf(reader).getNextStartedService();
			assertEquals(cn.velvinor.bookdownload.BookDownloadService.class.getName(), service.getComponent().getClassName());
			assertEquals("b1001", service.getStringExtra("bookid"));
			// The flag defaults to false, so only an explicit whole-book request passes.
			assertTrue(service.getBooleanExtra("mIsAllChapterDownload", false));

			// Pulling the chapter list down asks the server for it again.
			android.view.View pull = chapters.findViewById(R.id.pullToView);
			// ACTION_DOWN, whose value is 0, lands at y 10, and the move and release at y 700.
			// That is a downward drag of 690 pixels across the pull view.
			for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 100, action == 0 ? 10 : 700, 0));
			}
			// The preference key holds the book id, and a positive time shows that the list
			// refresh finished. The server's received log is the failure message.
			assertTrue(server.received.toString(), App.idleUntil(() -> reader.getSharedPreferences("chapter", 0).getLong("chapter_update_time_b1001", 0) > 0, 10));
			// At least one request to that path must carry the quoted token "45" in its data
			// parameter.
			assertTrue(server.requests("/mobile/serverx/android/5.8").stream().anyMatch(q -> String.valueOf(q.param("data")).contains("\"45\"")));
		} finally {
			server.stop();
		}
	}
}
