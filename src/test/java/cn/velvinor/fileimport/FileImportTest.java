/*
 * Tests local import the way a user reaches it. setUp starts MainTab, writes four zero-filled
 * files of distinct sizes into a new folder under AppConfig.defaultPath, and stores that folder's
 * path in the app preferences under the current user's lastpath key. openExplorer taps the shelf's
 * scan entry and returns the fragment tagged file_selector; rows reads its row list, and tapRow
 * clicks a named row. The tests check which rows the explorer lists, the import onto the shelf
 * through BookDataHelper, and how the type toggles and a repeated import behave.
 */
package cn.velvinor.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** Local import as a user reaches it: the shelf's import card, the file explorer, import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileImportTest {
	MainTab main;
	File dir;

	/**
	 * Writes the given number of zero bytes after creating missing parent folders, then returns
	 * the file so StorageScanTest can pass it straight to its media index.
	 */
	static File write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	@Before
	public void setUp() throws Exception {
		main = App.startMainTab();
		// A nanoTime suffix keeps each test's folder apart from those of earlier runs.
		dir = new File(AppConfig.defaultPath, "import" + System.nanoTime());
		write(new File(dir, "beta.txt"), 300);
		write(new File(dir, "alpha.pdf"), 100);
		write(new File(dir, "notes.doc"), 50);
		write(new File(dir, "sub/gamma.txt"), 200);
		ReadingJoyApp.sysService.edit().putString("bookcity_" + UserManager.getUSER() + "lastpath", dir.getPath()).commit();
	}

	/**
	 * The pause used after every tap, both here and in StorageScanTest.
	 */
	static void settle() throws Exception {
		App.settle(500);
		App.idle(1);
	}

	FileImportFragment openExplorer() throws Exception {
		App.show("shelf", main);
		main.findViewById(R.id.shelf_scanning).performClick();
		settle();
		FileImportFragment f = (FileImportFragment) main.getSupportFragmentManager().findFragmentByTag("file_selector");
		assertNotNull(f);
		return f;
	}

	/**
	 * Each row keeps its label under the cxy_text key; names come back in list order.
	 */
	static List<String> rows(FileImportFragment f) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> item : f.list) {
			names.add((String) item.get("cxy_text"));
		}
		return names;
	}

	void tapRow(FileImportFragment f, String name) throws Exception {
		ListView list = (ListView) f.getView().findViewById(R.id.cxy_ListView);
		// Scrolls the row into view first, since a ListView has child views only for rows on
		// screen. The loop then clicks the child whose texts contain the name.
		list.setSelection(list.getHeaderViewsCount() + rows(f).indexOf(name));
		App.show("file_selector", main);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (App.texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).findViewById(R.id.bookItemFrameLayout).performClick();
			}
		}
		settle();
	}

	@Test
	public void browsesFiltersAndImportsOntoTheShelf() throws Exception {
		FileImportFragment f = openExplorer();
		App.show("file_selector", main);
		tapRow(f, dir.getName());
		// The folder comes before the files, and names sort within each group; notes.doc is not
		// listed.
		assertEquals("[sub, alpha.pdf, beta.txt]", rows(f).toString());
		tapRow(f, "sub");
		assertEquals("[gamma.txt]", rows(f).toString());
		// The back button is looked up from the root view, outside the fragment's own view.
		f.getView().getRootView().findViewById(R.id.image_button_back_dir).performClick();
		settle();
		assertEquals(3, f.list.size());
		f.getView().findViewById(R.id.selectall_text).performClick();
		settle();
		f.getView().findViewById(R.id.btnImport_text).performClick();
		settle();
		List<BookEntry> books = new BookDataHelper().listBooksByUrl(main, new File(dir, "beta.txt").getPath(), UserManager.getUSER());
		assertEquals(1, books.size());
		BookEntry beta = books.get(0);
		assertEquals("beta.txt", beta.name);
		// The sort letter is the name's first letter in upper case: beta.txt gives B and alpha.pdf
		// gives A.
		assertEquals("B", beta.sortLetter);
		BookEntry alpha = new BookDataHelper().listBooksByUrl(main, new File(dir, "alpha.pdf").getPath(), UserManager.getUSER()).get(0);
		assertEquals("A", alpha.sortLetter);
		assertTrue(!alpha.bookId.equals(beta.bookId));
	}

	@Test
	public void typeFiltersKeepOneAndABookIsImportedOnce() throws Exception {
		FileImportFragment f = openExplorer();
		View root = f.getView().getRootView();
		// turning every type off leaves the last one on
		if (f.includeTxt) root.findViewById(R.id.txt_layout).performClick();
		if (f.includePdf) root.findViewById(R.id.pdf_layout).performClick();
		if (f.includeEpub) root.findViewById(R.id.epub_layout).performClick();
		if (f.includeUmd) root.findViewById(R.id.umd_layout).performClick();
		int kept = (f.includeTxt ? 1 : 0) + (f.includePdf ? 1 : 0) + (f.includeEpub ? 1 : 0) + (f.includeUmd ? 1 : 0);
		assertEquals("one book type stays chosen", 1, kept);
		tapRow(f, dir.getName());
		// Selecting all and importing twice must still leave each book on the shelf once.
		for (int i = 0; i < 2; i++) {
			f.getView().findViewById(R.id.selectall_text).performClick();
			settle();
			f.getView().findViewById(R.id.btnImport_text).performClick();
			settle();
		}
		List<BookEntry> all = new BookDataHelper().listAllBooks(main, UserManager.getUSER());
		List<String> names = new ArrayList<String>();
		for (BookEntry b : all) {
			names.add(b.name);
		}
		// Sorted so the check does not depend on the order of the shelf.
		java.util.Collections.sort(names);
		assertEquals("[alpha.pdf, beta.txt]", names.toString());
	}
}
