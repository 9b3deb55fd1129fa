/*
 * Drives the cloud-disk import screens through the real UI under Robolectric. The disk's contents
 * come from a fresh temporary folder, whose path each test puts in the disk.standin.root system
 * property before starting MainTab. Both tests go from the shelf's net-disk entry to the account
 * list, pick an account, and check the listing held by DiskFileListFragment's adapter. They then
 * select all, import, and read the user's shelf back through BookDataHelper. App.settle and
 * App.idle sit between steps so each lookup or assertion sees what the previous click set off.
 */
package cn.velvinor.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** Cloud-disk import: the account list, sign-in, the disk's folders, import of checked books. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskImportTest {

	/**
	 * Runs after each test, so a root folder chosen by one test is not read by later tests in the
	 * same process.
	 */
	@After
	public void tearDown() {
		System.clearProperty("disk.standin.root");
	}

	/**
	 * Creates any missing parent folders, then writes the text as UTF-8 and replaces earlier
	 * content.
	 */
	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Reads the file name of every adapter item in adapter order, so assertions see the listing in
	 * the order the rows show it.
	 */
	static List<String> names(DiskFileListFragment f) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < f.fileAdapter.getCount(); i++) {
			names.add(((FileInfo) f.fileAdapter.getItem(i)).fileName);
		}
		return names;
	}

	@Test
	public void signsInListsAndImportsCheckedBooks() throws Exception {
		// The nanoTime suffix gives each run its own folder, so files left by earlier runs do not
		// change the counts below.
		File root = new File(System.getProperty("java.io.tmpdir"), "disk-" + System.nanoTime());
		write(new File(root, "apps/Readingjoy/云书.txt"), "第一章\n云上的书。");
		// Not a book type: the root listing checked below must hold two entries, the folder and
		// 云书.txt.
		write(new File(root, "apps/Readingjoy/表格.xls"), "x");
		write(new File(root, "apps/Readingjoy/文件夹/深处.txt"), "正文");
		System.setProperty("disk.standin.root", root.getPath());
		MainTab main = App.startMainTab();
		App.show("shelf", main);
		main.findViewById(R.id.shelf_net_disk).performClick();
		App.settle(500);
		App.show("disk_shelf", main);
		// The first data row of the shelf list sits at child index header count minus first
		// visible position. Its first child opens the account list, which is found next by its
		// fragment tag.
		ListView shelf = (ListView) main.getSupportFragmentManager().findFragmentByTag("shelfjumpfragment").getView().findViewById(R.id.bookshelf_listview);
		((ViewGroup) shelf.getChildAt(shelf.getHeaderViewsCount() - shelf.getFirstVisiblePosition())).getChildAt(0).performClick();
		App.idle(0);
		DiskListFragment list = (DiskListFragment) main.getSupportFragmentManager().findFragmentByTag("disk_list_fragment");
		App.show("disk_list", main);
		ListView accounts = (ListView) list.getView().findViewById(R.id.disk_list_view);
		accounts.performItemClick(null, 0, 0);
		App.settle(500);
		DiskFileListFragment files = (DiskFileListFragment) main.getSupportFragmentManager().findFragmentByTag("disk_file_list_fragment");
		assertNotNull(files);
		App.show("disk_files", main);
		List<String> root0 = names(files);
		assertEquals("books and folders only", 2, root0.size());
		assertTrue(root0.toString(), root0.contains("文件夹") && root0.contains("云书.txt"));
		ListView rows = (ListView) files.getView().findViewById(R.id.diskFileListview);
		// ListView positions count header rows, so the folder's adapter index is shifted by the
		// header count before the click.
		int folder = rows.getHeaderViewsCount() + root0.indexOf("文件夹");
		rows.performItemClick(null, folder, folder);
		App.settle(500);
		assertEquals("[深处.txt]", names(files).toString());
		files.getView().findViewById(R.id.image_button_back_dir).performClick();
		App.settle(500);
		// Going back must rebuild the root listing with its two entries.
		assertEquals(2, files.fileAdapter.getCount());
		files.getView().findViewById(R.id.disk_select_all).performClick();
		files.getView().findViewById(R.id.disk_import_select).performClick();
		App.settle(500);
		App.idle(2);
		App.settle(500);
		List<BookEntry> books = new BookDataHelper().listAllBooks(main, UserManager.getUSER());
		List<String> shelved = new ArrayList<String>();
		for (BookEntry b : books) {
			shelved.add(b.name);
			if (b.name.startsWith("云书")) {
				// The imported disk book must point at a file that exists locally and carry the
				// disk status string.
				assertTrue(new File(b.url).exists());
				assertEquals(main.getString(R.string.str_common_disk), b.bookStatus);
			}
		}
		assertTrue(shelved.toString(), shelved.toString().contains("云书"));
	}

	@Test
	public void kuaipanListsRefreshesSortsAndImports() throws Exception {
		File root = new File(System.getProperty("java.io.tmpdir"), "kuaipan-" + System.nanoTime());
		// Putting the root's name in the file name makes it unique to this run, so the final shelf
		// check cannot be met by books from another test.
		write(new File(root, "旧书" + root.getName() + ".txt"), "旧");
		// A fixed early modification time makes this file older than the one written after the
		// refresh, and the time sort below depends on that.
		new File(root, "旧书" + root.getName() + ".txt").setLastModified(1000000000000L);
		System.setProperty("disk.standin.root", root.getPath());
		MainTab main = App.startMainTab();
		main.findViewById(R.id.shelf_net_disk).performClick();
		App.settle(500);
		ListView shelf = (ListView) main.getSupportFragmentManager().findFragmentByTag("shelfjumpfragment").getView().findViewById(R.id.bookshelf_listview);
		((ViewGroup) shelf.getChildAt(shelf.getHeaderViewsCount() - shelf.getFirstVisiblePosition())).getChildAt(0).performClick();
		App.idle(0);
		DiskListFragment list = (DiskListFragment) main.getSupportFragmentManager().findFragmentByTag("disk_list_fragment");
		((ListView) list.getView().findViewById(R.id.disk_list_view)).performItemClick(null, 2, 2);
		App.settle(500);
		DiskFileListFragment files = (DiskFileListFragment) main.getSupportFragmentManager().findFragmentByTag("disk_file_list_fragment");
		assertEquals("[旧书" + root.getName() + ".txt]", names(files).toString());

		// a book that arrives on the disk shows after a refresh; the time sort puts it first
		write(new File(root, "新书" + root.getName() + ".txt"), "新");
		files.getView().findViewById(R.id.refresh_framlayout).performClick();
		App.settle(500);
		assertEquals(2, files.fileAdapter.getCount());
		files.getView().findViewById(R.id.disk_order).performClick();
		// The sort choices sit in a popup window, found as the application's latest popup; it is
		// looked up again after the second order click.
		ListView orders = (ListView) org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.disk_sort_list);
		// Row 1 must leave the old book first, and row 0 must bring the new one to the top.
		orders.performItemClick(null, 1, 1);
		assertTrue(names(files).get(0).startsWith("旧书"));
		files.getView().findViewById(R.id.disk_order).performClick();
		orders = (ListView) org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.disk_sort_list);
		orders.performItemClick(null, 0, 0);
		assertTrue(names(files).get(0).startsWith("新书"));

		files.getView().findViewById(R.id.disk_select_all).performClick();
		files.getView().findViewById(R.id.disk_import_select).performClick();
		App.settle(500);
		App.idle(2);
		App.settle(500);
		String shelved = "";
		// Joins all shelf names with semicolons so one contains check can cover both books.
		for (BookEntry b : new BookDataHelper().listAllBooks(main, UserManager.getUSER()))
			shelved += b.name + ";";
		assertTrue(shelved, shelved.contains("新书" + root.getName()) && shelved.contains("旧书" + root.getName()));
	}
}
