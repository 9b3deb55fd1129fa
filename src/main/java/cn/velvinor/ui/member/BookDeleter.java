/*
 * Removes a shelf book's local data: its bookmarks, reading records, database rows and chapters,
 * its BookCacheManager entry, its per-book preference keys and, on request, its files on disk.
 * deleteBooks runs deleteBook over a list. deleteBook sends imported books to deleteImportedBook
 * and all other books to deleteRecursively on the book url. DeleteResultHandler, created here,
 * reads loadingDialog and callback when it handles a message, so both must be set before any
 * message reaches it.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.readeriyd.BookViewConfig;
import com.iyd.readeriyd.util.FileHelper;

import java.io.File;
import java.util.ArrayList;

public class BookDeleter {
	/**
	 * Handler that dismisses loadingDialog and refreshes the shelf through callback for each
	 * message it receives.
	 */
	private Handler h = new DeleteResultHandler(this);
	private Context mContext;
	LoadingController callback; 
	WaitingDialog loadingDialog;
	public BookDeleter(Context context, LoadingController callback) {
		this.mContext = context;
		this.callback = callback;
	}
	/**
	 * Database and preference cleanup always runs; files go only when isDeleteBook is true. A
	 * failure while deleting files is caught and printed, so the final bookmark removal still
	 * runs.
	 */
	public void deleteBook(BookEntry oneBook,boolean isDeleteBook){
		String id = oneBook.bookId;
		// 先删除书签信息
		BookmarkProvider.getInstance().removeUrl(AppConfig.getBookmarkPath(id), true);

		LocalBookmarkProvider.getInstance().deleteBookRecords(id);

		String notePath = BookViewConfig.dataDir + "/iydbiji.iyd";
		FileHelper.deleteFile(new File(notePath));

		BookDao bd = new BookDao();
		bd.removeBook(mContext, id, UserManager.getUSER());
			// 删除章节信息
		bd.deleteChapters(mContext, id, UserManager.getUSER());
		BookCacheManager.getInstance(mContext).removeBook(id);
			
		// Mode 0 is Context.MODE_PRIVATE. The two keys for this id are overwritten with "" and
		// false rather than removed, and commit writes them before the method goes on.
		SharedPreferences start = mContext.getSharedPreferences("chapter",
				0);
		SharedPreferences.Editor editor = start.edit();
		editor.putString(
				"member_chapter_md5_" + id, "");
		editor.putBoolean("member_chapter_updated_"
				+ id, false);
		editor.commit();
		ReadingJoyApp.sysService.putString("feetypebookid_"	+ id, "");
			
		if (isDeleteBook) {
			try {
				// Imported books are stored at getBookDir(id) plus the book name, and every other
				// book at its url.
				if ("import".equals(oneBook.bookStatus)) {
					deleteImportedBook(id,
						AppConfig.getBookDir(id) + oneBook.name);
				} else {
					deleteRecursively(oneBook.url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		BookmarkProvider.getInstance().removeUrl(AppConfig.getBookmarkPath(id), true);
	}

	public void deleteBooks(
			ArrayList<BookEntry> items,
			boolean deleteFile) {
		// A null or empty list returns at once, before the cloud mode lookup.
		if (items == null || items.size() == 0){
			return;
		}
		for(int i=0;i<items.size();i++){
			BookEntry oneBook = items.get(i);
			deleteBook( oneBook,deleteFile);
		}
		CloudMode cloudMode = CloudManager.getInstance().getSettings().getMode();
		if(cloudMode == CloudMode.MODERN || cloudMode == CloudMode.SOCIAL){

		}
	}


	/**
	 * 删除导入的书籍
	 */
	private void deleteImportedBook(String bookid, String filePath) {
		// If the file being deleted is the last opened book path, lastBookpath and lastBookname
		// are both cleared together.
		String lastPath = ReadingJoyApp.sysService.getString("lastBookpath", null);
		if (filePath.equals(lastPath)) {
			ReadingJoyApp.sysService.putString("lastBookpath","");
			ReadingJoyApp.sysService.putString("lastBookname","");
		}

		// The file is only deleted when the book id is non-empty.
		if (!bookid.equals(""))
			deleteRecursively(filePath);
	}

	/**
	 * A null or missing path does nothing. A directory has its files deleted and its
	 * subdirectories handled recursively before the directory itself is deleted, because
	 * File.delete fails on a non-empty directory. For example, with /b/c/d.txt and /b/e.txt, d.txt
	 * goes before c, and c and e.txt go before b. Delete results are ignored, and exceptions are
	 * printed.
	 */
	private void deleteRecursively(String path) {
		if (path != null) {
			try {
				File f = new File(path);
				if (!f.exists()) {
					return;
				}
				if (f.isDirectory()) {
					String[] dirs = f.list();
					for (String name : dirs) {
						File child = new File(path + "/" + name);
						if (child.isDirectory()) {
							deleteRecursively(path + "/" + name);
						} else {
							child.delete();
						}
					}
					f.delete();
				} else if (f.isFile()) {
					f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
