/*
 * Checks ReaderView by itself, outside any activity, against the sample book that setUp writes
 * afresh before each test. view() routes the view's missing-chapter callback into the shared
 * missing list, and at() builds the place to open. draw lays the view out on a 480 by 800 bitmap,
 * and each test draws after opening a place and before it reads page counts or turns pages.
 * Bookmarks and notes go through the NoteStore singleton, keyed by the ReaderConfig the view
 * reports.
 */
package cn.velvinor.webreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.velvinor.app.AppConfig;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.webreader.ui.WebReaderTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The rules the web reader rests on: page arithmetic, the saved place, bookmark and note storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewTest {
	/**
	 * Chapter ids handed to the callback given in view(), in call order; every view built during
	 * one test adds to this one list.
	 */
	final List<String> missing = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		App.mountStorage();
		WebReaderTest.writeBook(AppConfig.getBookDir());
	}

	ReaderView view() {
		ReaderView view = new ReaderView(RuntimeEnvironment.getApplication());
		view.init(cfg -> missing.add(cfg.getChapterId()), AppConfig.getBookDir());
		return view;
	}

	/** Lays the view out and draws it, as the window does. */
	static ReaderConfig draw(ReaderView view) {
		// The fixed 480 by 800 bitmap sets the page size, so every page count compared below
		// follows from it and from the line spacing.
		App.laidOut(view).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return view.getCurrentConfig();
	}

	ReaderConfig at(String chapter, float percent) {
		ReaderConfig cfg = new ReaderConfig();
		cfg.setBookId(WebReaderTest.BOOK);
		cfg.setChapterId(chapter);
		cfg.setPercent(percent);
		return cfg;
	}

	@Test
	public void pagesSplitTheChapterAndTurnAcrossChapters() {
		ReaderView view = view();
		view.openPosition(at("c2", 0f));
		ReaderConfig first = draw(view);
		int pages = first.getPageCount();
		assertTrue(pages > 2);
		assertEquals(0f, first.getPercent(), 0f);
		float last = -1;
		// Each page reports the percent at which it starts, so the values rise strictly and stay
		// below 1 on the last page.
		for (int i = 0; i < pages; i++) {
			view.gotoPage(i);
			assertTrue("percent grows page by page", view.getCurrentConfig().getPercent() > last);
			last = view.getCurrentConfig().getPercent();
		}
		assertTrue(last < 1f);
		view.pageDown();
		assertEquals("past the last page: next chapter", "c3", draw(view).getChapterId());
		assertEquals(0, view.getCurrentConfig().getPageIndex());
		// The layout is unchanged, so stepping back from c3's first page lands on c2's last index,
		// pages - 1.
		view.pageUp();
		assertEquals("back from a first page: previous chapter's last page", pages - 1, draw(view).getPageIndex());
		view.openPosition(at("c2", 0.5f));
		ReaderConfig half = draw(view);
		// Opening at 0.5 shows the page holding that point, so its start lies in (0.5 - 1/pages,
		// 0.5]; with 10 pages that is above 0.4 and at most 0.5.
		assertTrue(half.getPercent() <= 0.5f && half.getPercent() > 0.5f - 1f / pages);
		view.setLineSpacing(100);
		// applyConfig(null) reflows with the new spacing, and the percent carries the place
		// across, so it stays within one old page of 0.5.
		view.applyConfig(null);
		ReaderConfig spaced = draw(view);
		assertTrue("more spacing, more pages", spaced.getPageCount() > pages);
		assertEquals("the place stays", 0.5f, spaced.getPercent(), 1f / pages);
		// getPageCount() is one past the last index, so this call must leave the page as it was.
		view.gotoPage(spaced.getPageCount());
		assertEquals("no page past the end", spaced.getPageIndex(), view.getCurrentConfig().getPageIndex());
	}

	@Test
	public void placeIsSavedPerBookAndMissingChaptersAreReported() {
		ReaderView view = view();
		view.openBook(WebReaderTest.BOOK);
		assertEquals("nothing saved: the first chapter", "c1", draw(view).getChapterId());
		// No save call is made: the second view, built over the same book directory, reads back
		// the chapter, page and exact percent the first view reached.
		view.openPosition(at("c2", 0f));
		draw(view);
		view.gotoPage(3);
		ReaderConfig left = view.getCurrentConfig();
		ReaderView again = view();
		again.openBook(WebReaderTest.BOOK);
		ReaderConfig back = draw(again);
		assertEquals("c2", back.getChapterId());
		assertEquals(3, back.getPageIndex());
		assertEquals(left.getPercent(), back.getPercent(), 0f);

		// With c3's file gone, opening it reports c3 through the callback and keeps c2 on screen;
		// setUp writes the file again before the next test.
		new File(AppConfig.getBookDir() + WebReaderTest.BOOK + "/OEBPS/c3.html").delete();
		again.openPosition(at("c3", 0f));
		assertEquals("[c3]", missing.toString());
		assertEquals("the page stays", "c2", again.getCurrentConfig().getChapterId());
		// An id that is not in the spine opens c1 instead of keeping the current chapter.
		again.openPosition(at("nosuch", 0f));
		assertEquals("an unknown chapter opens the first", "c1", draw(again).getChapterId());
	}

	int rows(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void bookmarksAndNotesAreStoredAtTheirPlaces() {
		NoteStore store = NoteStore.getInstance();
		ReaderView view = view();
		view.openPosition(at("c2", 0f));
		draw(view);
		view.gotoPage(2);
		ReaderConfig mark = view.getCurrentConfig();
		// A bookmark belongs to one page's place: page 2 is marked, page 1 of the same chapter is
		// not.
		assertFalse(store.hasBookmark(mark));
		store.saveNote(mark, ReaderMarkType.BOOKMARK, true);
		assertTrue(store.hasBookmark(mark));
		view.gotoPage(1);
		assertFalse("another page is not marked", store.hasBookmark(view.getCurrentConfig()));
		assertEquals(1, rows(store.getBookmarksByBook(WebReaderTest.BOOK)));

		// Two AUTO saves, at pages 1 and 4, leave a single row, so a later AUTO save replaces the
		// book's earlier one.
		store.saveNote(view.getCurrentConfig(), ReaderMarkType.AUTO, true);
		view.gotoPage(4);
		store.saveNote(view.getCurrentConfig(), ReaderMarkType.AUTO, true);
		assertEquals("one reading place a book", 1, rows(store.getHighlightsByBook(WebReaderTest.BOOK)));

		ReaderConfig note = view.getCurrentConfig();
		// The operate id is the key that updateNoteText, getNoteText and getNoteByOperateId use to
		// find the note; richKeyword comes back from the _rich_keyword column.
		note.operateId = "op-1";
		note.richKeyword = "山高水长";
		store.saveNote(note, ReaderMarkType.NOTE, true);
		assertTrue(store.updateNoteText("op-1", "批注"));
		assertEquals("批注", store.getNoteText("op-1"));
		Cursor c = store.getNoteByOperateId("op-1");
		assertTrue(c.moveToFirst());
		assertEquals("c2", c.getString(c.getColumnIndex("chapter_id")));
		assertEquals("山高水长", c.getString(c.getColumnIndex("_rich_keyword")));
		c.close();
		assertTrue(store.removeNote(mark, true));
		assertEquals(0, rows(store.getBookmarksByBook(WebReaderTest.BOOK)));
		assertEquals("", store.getNoteText("no-such-note"));
	}
}
