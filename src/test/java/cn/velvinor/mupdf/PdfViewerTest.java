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

import testsupport.App;

/** A PDF book tapped on the shelf: the viewer needs its library, then shows pages and outline. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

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
		BookClickListener.clickLocked = false;
		new BookClickListener(main, new ShelfBookUpdater(main)).onBookClick(entry);
		assertNull("no viewer without libmupdf.so", shadowOf(main).getNextStartedActivity());
		new FileOutputStream(new File(main.getFilesDir(), "libmupdf.so")).close();
		BookClickListener.clickLocked = false;
		new BookClickListener(main, new ShelfBookUpdater(main)).onBookClick(entry);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, next).setup().get();
		assertEquals(3, MuPDFActivity.core.countPages());
		assertEquals("1 / 3", MuPDFActivity.mDocView.getText().toString());
		OutlineItem[] outline = OutlineActivityData.get().items;
		assertEquals("End", outline[1].title);
		assertEquals(2, outline[1].page);
		MuPDFActivity.mDocView.setDisplayedViewIndex(outline[1].page);
		assertEquals("3 / 3", MuPDFActivity.mDocView.getText().toString());
		assertTrue(!viewer.isFinishing());
	}

	@Test
	public void aFileThatIsNoPdfClosesTheViewer() throws Exception {
		File bad = new File(Environment.getExternalStorageDirectory(), "books/bad.pdf");
		bad.getParentFile().mkdirs();
		new FileOutputStream(bad).close();
		Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(bad));
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		assertTrue(viewer.isFinishing());
	}
}
