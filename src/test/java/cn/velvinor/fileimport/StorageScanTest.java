/*
 * Tests the storage scan against MediaIndex, a content provider registered under
 * MediaStore.AUTHORITY. Its in-memory SQLite table holds the rows each test adds for the files it
 * writes. The scan is started from the shelf's scan entry and the fragment's panel. shown reads
 * file names from the fragment's folderAdapter cursor, and order opens the order panel and taps
 * one of its rows. The first test checks which indexed files are kept and the result of each order
 * choice; the second checks that the type toggles change what the scan finds.
 */
package cn.velvinor.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The storage scan asks the media store for book files; the order panel re-sorts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageScanTest {

	/** The device's media index, as the media scanner would have filled it. */
	public static class MediaIndex extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so each provider starts with an empty
			// table.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table files (_id integer primary key, _data text, " + MediaStore.Files.FileColumns.SIZE
					+ " integer, date_modified integer, title text, mime_type text)");
			return true;
		}

		/**
		 * Adds one row per file. date_modified is stored in seconds, as the media store keeps it,
		 * and the title drops the last extension, so zed.epub gives zed. A file that was never
		 * written, such as gone.txt, gets length 0 and modified time 0.
		 */
		void index(File file, String mime) {
			ContentValues row = new ContentValues();
			row.put("_data", file.getPath());
			row.put(MediaStore.Files.FileColumns.SIZE, file.length());
			row.put("date_modified", file.lastModified() / 1000);
			row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
			row.put("mime_type", mime);
			db.insert("files", null, row);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI and hands the projection, selection, arguments and order to the
			// table as given, so the fragment's own query runs unchanged against it.
			return db.query("files", projection, selection, args, null, null, order);
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads column 1 of each row as a file path and keeps just its name, in cursor order.
	 */
	static List<String> shown(FileImportFragment f) {
		List<String> names = new ArrayList<String>();
		Cursor c = f.folderAdapter.getCursor();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			names.add(new File(c.getString(1)).getName());
		return names;
	}

	static void order(MainTab main, FileImportFragment f, int row) throws Exception {
		// The order button is looked up from the root view; the panel then shows as the fragment
		// tagged file_order.
		f.getView().getRootView().findViewById(R.id.order_text).performClick();
		FileImportTest.settle();
		ListView orders = (ListView) main.getSupportFragmentManager().findFragmentByTag("file_order").getView().findViewById(R.id.orderListview);
		orders.performItemClick(null, row, row);
		FileImportTest.settle();
	}

	@Test
	public void scanFindsIndexedBooksAndSortsThem() throws Exception {
		// Creating the provider under MediaStore.AUTHORITY sends the app's media queries to this
		// table.
		MediaIndex index = Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY).get();
		MainTab main = App.startMainTab();
		File dir = new File(AppConfig.defaultPath, "scan" + System.nanoTime());
		long now = System.currentTimeMillis();
		File big = FileImportTest.write(new File(dir, "b/mid.txt"), 900);
		File small = FileImportTest.write(new File(dir, "a/zed.epub"), 10);
		File medium = FileImportTest.write(new File(dir, "c/abc.txt"), 300);
		// Sizes and times are set so each order gives its own sequence: mid.txt is the largest and
		// oldest, zed.epub the smallest and newest, and abc.txt sits in the middle on both.
		big.setLastModified(now - 3000000);
		small.setLastModified(now - 1000000);
		medium.setLastModified(now - 2000000);
		index.index(big, "text/plain");
		index.index(small, "application/epub+zip");
		index.index(medium, "text/plain");
		// Rows that must not show: a file in a hidden folder, a .doc, a .pdf, and gone.txt, which
		// is indexed but never written.
		index.index(FileImportTest.write(new File(dir, ".hidden/secret.txt"), 5), "text/plain");
		index.index(FileImportTest.write(new File(dir, "report.doc"), 5), "application/msword");
		index.index(FileImportTest.write(new File(dir, "paper.pdf"), 5), "application/pdf");
		index.index(new File(dir, "gone.txt"), "text/plain");

		main.findViewById(R.id.shelf_scanning).performClick();
		FileImportTest.settle();
		FileImportFragment f = (FileImportFragment) main.getSupportFragmentManager().findFragmentByTag("file_selector");
		f.getView().findViewById(R.id.scanning_ok_layout).performClick();
		FileImportTest.settle();
		App.show("scan_result", main);
		FileImportTest.settle();
		// txt and epub by default; hidden folders, other types and deleted files are left out; by title
		assertEquals("[abc.txt, mid.txt, zed.epub]", shown(f).toString());
		assertTrue(f.scanFinished);

		order(main, f, 1);
		assertEquals("size descending", "[mid.txt, abc.txt, zed.epub]", shown(f).toString());
		order(main, f, 2);
		assertEquals("oldest first", "[mid.txt, abc.txt, zed.epub]", shown(f).toString());
		order(main, f, 3);
		assertEquals("newest first", "[zed.epub, abc.txt, mid.txt]", shown(f).toString());
		order(main, f, 5);
		assertEquals("name descending", "[zed.epub, mid.txt, abc.txt]", shown(f).toString());
		order(main, f, 0);
		assertEquals("size ascending", "[zed.epub, abc.txt, mid.txt]", shown(f).toString());
		App.show("scan_sorted", main);
		// Row 7 groups by extension: .txt and .epub make two groups, and the .txt group holds
		// abc.txt and mid.txt.
		order(main, f, 7);
		assertEquals("one group per type", 2, f.pathList.size());
		assertEquals(2, ((List) f.sectionLists.get(f.pathList.indexOf(".txt"))).size());
		// Row 6 groups by folder: a, b and c give three groups.
		order(main, f, 6);
		assertEquals("one group per folder", 3, f.pathList.size());
	}

	@Test
	public void typeTogglesChooseWhatTheScanFinds() throws Exception {
		MediaIndex index = Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY).get();
		MainTab main = App.startMainTab();
		File dir = new File(AppConfig.defaultPath, "toggle" + System.nanoTime());
		index.index(FileImportTest.write(new File(dir, "a.txt"), 5), "text/plain");
		index.index(FileImportTest.write(new File(dir, "b.pdf"), 5), "application/pdf");
		main.findViewById(R.id.shelf_scanning).performClick();
		FileImportTest.settle();
		FileImportFragment f = (FileImportFragment) main.getSupportFragmentManager().findFragmentByTag("file_selector");
		App.show("scan_panel", main);
		View panel = f.getView();
		// Clicking TXT and PDF switches txt off and pdf on, and the third label starts the scan. A
		// label may sit inside a view without a click listener, so each one climbs to the nearest
		// ancestor that has one.
		for (String word : new String[] {"TXT", "PDF", "开始扫描"}) {
			View v = App.findText(panel, word);
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			v.performClick();
		}
		FileImportTest.settle();
		// Only b.pdf is found once txt is off and pdf is on.
		assertEquals("[b.pdf]", shown(f).toString());
	}
}
