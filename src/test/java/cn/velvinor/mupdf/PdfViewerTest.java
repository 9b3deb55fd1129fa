/*
 * Tests the PDF path from the shelf to the viewer and its reader menu. pdf writes a three-page PDF
 * with a two-entry outline to external storage. Opening it from the shelf starts no viewer until a
 * libmupdf.so file exists in the app's files directory. contents, tabView and back are used in
 * that order. contents opens the menu from a page tap and records the request in the static asked,
 * tabView reaches the contents tab views by reflection, and back passes the finished menu's result
 * code to the viewer.
 */
package cn.velvinor.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.ShelfBookUpdater;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import testsupport.App;

/** A PDF book tapped on the shelf: the viewer needs its library, then shows pages and outline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {

	/**
	 * Writes a PDF text body with a catalog, a page tree whose Kids list three pages, and outline
	 * items Start and End that point at the first and third pages. FileOutputStream truncates, so
	 * each call rewrites the file.
	 */
	static File pdf() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "books/三页.pdf");
		file.getParentFile().mkdirs();
		String body = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /Outlines 9 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "10 0 obj << /Title (Start) /Parent 9 0 R /Dest [3 0 R /Fit] >> endobj\n"
				+ "11 0 obj << /Title (End) /Parent 9 0 R /Dest [5 0 R /Fit] >> endobj\n%%EOF\n";
		FileOutputStream out = new FileOutputStream(file);
		out.write(body.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void opensAfterItsLibraryAndShowsPagesAndOutline() throws Exception {
		MainTab main = App.startMainTab();
		BookEntry entry = new BookEntry();
		entry.bookId = "pdf1";
		entry.name = "三页";
		entry.url = pdf().getPath();
		// clickLocked is cleared before each of the two clicks, so both start from the same static
		// state.
		BookClickListener.clickLocked = false;
		new BookClickListener(main, new ShelfBookUpdater(main)).onBookClick(entry);
		// Without libmupdf.so in the files directory, the click starts no activity.
		assertNull("no viewer without libmupdf.so", shadowOf(main).getNextStartedActivity());
		// An empty file is accepted by the second click, so only the file's presence is being
		// tested.
		new FileOutputStream(new File(main.getFilesDir(), "libmupdf.so")).close();
		BookClickListener.clickLocked = false;
		new BookClickListener(main, new ShelfBookUpdater(main)).onBookClick(entry);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, next).setup().get();
		// core and mDocView are static fields of MuPDFActivity, read after setup. The indicator
		// reads the one-based current page, a slash, then the page count.
		assertEquals(3, MuPDFActivity.core.countPages());
		assertEquals("1 / 3", MuPDFActivity.mDocView.getText().toString());
		OutlineItem[] outline = OutlineActivityData.get().items;
		// End points at the third page, so its page is the zero-based index 2. Moving the view
		// there turns the indicator from 1 / 3 into 3 / 3.
		assertEquals("End", outline[1].title);
		assertEquals(2, outline[1].page);
		MuPDFActivity.mDocView.setDisplayedViewIndex(outline[1].page);
		assertEquals("3 / 3", MuPDFActivity.mDocView.getText().toString());
		assertTrue(!viewer.isFinishing());
	}

	/**
	 * Holds the request that contents recorded, which back needs, so back only works after
	 * contents in the same test.
	 */
	static org.robolectric.shadows.ShadowActivity.IntentForResult asked;

	/** Taps the page: the reader's menu comes over it, started for a result; opens its contents at tab. */
	static cn.velvinor.iyd.ReaderActivity contents(MuPDFActivity viewer, int tab) throws Exception {
		// The page tap starts the reader menu for a result. The recorded intent is then used to
		// build the menu activity by hand with Robolectric.
		MuPDFActivity.mDocView.performClick();
		asked = shadowOf(viewer).getNextStartedActivityForResult();
		cn.velvinor.iyd.ReaderActivity menu = Robolectric.buildActivity(cn.velvinor.iyd.ReaderActivity.class, asked.intent).setup().get();
		App.idle(0);
		android.support.v4.app.Fragment bar = menu.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu");
		android.widget.GridView grid = (android.widget.GridView) bar.getView().findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.menu_bottom);
		// Clicks item 0 of the menu's bottom grid, which brings up the contents fragment;
		// setSelector then switches that fragment to the requested tab.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		App.idle(0);
		((cn.velvinor.catalog.BottomMenuFragment) menu.getSupportFragmentManager().findFragmentByTag("fragment_toc_bottom")).setSelector(tab);
		App.idle(0);
		App.show("pdf toc" + tab, menu);
		return menu;
	}

	/**
	 * Reads TocFragment's static tocController and its tabViews list by reflection. The tests use
	 * index 0 as the outline view and index 1 as the bookmark view.
	 */
	static Object tabView(int index) throws Exception {
		Object toc = ReflectionHelpers.getStaticField(cn.velvinor.catalog.TocFragment.class, "tocController");
		return ((java.util.List<?>) ReflectionHelpers.getField(toc, "tabViews")).get(index);
	}

	/** Hands the finished menu's result back to the viewer, as the system does. */
	static void back(MuPDFActivity viewer, cn.velvinor.iyd.ReaderActivity menu) {
		// The menu must already be finishing. Data is passed as null, so only the result code
		// reaches the viewer.
		assertTrue(menu.isFinishing());
		shadowOf(viewer).receiveResult(asked.intent, shadowOf(menu).getResultCode(), null);
	}

	@Test
	public void outlineAndBookmarksOfTheMenuSetThePage() throws Exception {
		MainTab main = App.startMainTab();
		new FileOutputStream(new File(main.getFilesDir(), "libmupdf.so")).close();
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class,
				new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(pdf()))).setup().get();
		// the outline's last entry shows the last page
		cn.velvinor.iyd.ReaderActivity menu = contents(viewer, 0);
		android.widget.ListView outline = ReflectionHelpers.getField(tabView(0), "chapterListView");
		// Position and id 2 pick the row that the comment above calls the outline's last entry; no
		// row view is passed.
		outline.performItemClick(null, 2, 2);
		back(viewer, menu);
		assertEquals("3 / 3", MuPDFActivity.mDocView.getText().toString());
		// that page is marked, the viewer goes to the first, and the mark brings it back
		menu = contents(viewer, 1);
		((cn.velvinor.catalog.BookmarkTabView) tabView(1)).findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.mark_add).performClick();
		// The menu takes two back presses, with idling between them, before it is finishing and
		// back can hand over its result.
		menu.onBackPressed();
		App.idle(0);
		menu.onBackPressed();
		back(viewer, menu);
		assertEquals("leaving the menu keeps the page", "3 / 3", MuPDFActivity.mDocView.getText().toString());
		// Moves to the first page, so picking the single bookmark must bring the viewer back to
		// page three.
		MuPDFActivity.mDocView.setDisplayedViewIndex(0);
		menu = contents(viewer, 1);
		android.widget.ListView marks = (android.widget.ListView) ((cn.velvinor.catalog.BookmarkTabView) tabView(1))
				.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.list_bookmark);
		assertEquals(1, marks.getCount());
		marks.performItemClick(null, 0, 0);
		back(viewer, menu);
		assertEquals("3 / 3", MuPDFActivity.mDocView.getText().toString());
	}

	@Test
	public void aFileThatIsNoPdfClosesTheViewer() throws Exception {
		// An empty file named .pdf. Setup must end with the viewer finishing.
		File bad = new File(Environment.getExternalStorageDirectory(), "books/bad.pdf");
		bad.getParentFile().mkdirs();
		new FileOutputStream(bad).close();
		Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(bad));
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		assertTrue(viewer.isFinishing());
	}
}
