/*
 * Deletes books from the shelf, either directly through deleteBookList or on a worker thread
 * through deleteBooksWithProgress. The worker path shows a waiting dialog and starts a
 * DeleteThread that calls deleteBookList. When the list is done it posts an empty message to
 * handler, and DeleteHandler then dismisses progressDialog and refreshes shelfView on the
 * handler's thread. For each book, deleteBook clears its bookmark, database rows, shelf and cache
 * entries and chapter preferences, and can also remove its files. updateShelfEntry then records
 * the deletion for cloud sync.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.ResourceInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserManager;

import com.iyd.readeriyd.Config;
import com.iyd.readeriyd.note.NoteFileUtil;

import java.io.File;
import java.util.ArrayList;

public class BookDeleter {

	Context mContext;
	ComBinedBookShelfView shelfView;
	/**
	 * Built when the object is created, so it is tied to the Looper of the thread that constructs
	 * BookDeleter. That thread must have a Looper, and it is where the post-delete UI work runs.
	 */
	Handler handler = new DeleteHandler(this);
	WaitingDialog progressDialog;

	public BookDeleter(Context context, ComBinedBookShelfView shelfView) {
		this.mContext = context;
		this.shelfView = shelfView;
	}

	/**
	 * If the path is the one saved as the last opened book, both the saved path and the saved name
	 * are blanked so they no longer point at the removed file. The file itself is deleted only
	 * when bookId is not empty.
	 */
	private void clearLastBookAndDelete(String bookId, String path) {
		String lastBookPath = ReadingJoyApp.sysService.getString("lastBookpath", null);

		if (path.equals(lastBookPath)) {
			ReadingJoyApp.sysService.putString("lastBookpath", "");
			ReadingJoyApp.sysService.putString("lastBookname", "");
		}
		if (!bookId.equals("")) {
			deleteRecursive(path);
		}
	}

	/**
	 * 递归删除文件及其子文件夹下的所有文件
	 */
	private void deleteRecursive(String path) {
		// Works depth first: it deletes the children, recursing into subdirectories, and then the
		// directory itself, since File.delete fails on a non-empty directory. A null or missing
		// path does nothing. Any exception is printed and ends the rest of the walk.
		try {
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					if (file.isDirectory()) {
						String[] children = file.list();
						for (String child : children) {
							File f = new File(path + "/" + child);
							if (f.isDirectory()) {
								deleteRecursive(path + "/" + child);
							} else {
								f.delete();
							}
						}
						file.delete();
					} else if (file.isFile()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示删除进度对话框，并在后台线程中删除图书
	 * 
	 * @param books 要删除的图书
	 * @param needDeleteFile 是否同时删除图书文件
	 */
	public void deleteBooksWithProgress(final ArrayList<BookEntry> books, final boolean needDeleteFile) {
		// The dialog is stored in the field before the thread starts, because DeleteHandler
		// dismisses it through the owner once the thread finishes.
		progressDialog = WaitingDialog.createSimple(mContext,"删除中,请稍后...");
		progressDialog.show();
		new DeleteThread(this,books,needDeleteFile).start();
	}

	/**
	 * 删除一个图书(含图书缓存，图书文件，书架中的书，数据库中图书记录，数据库中章节记录)
	 */
	public void deleteBook(BookEntry book, boolean needDeleteFile) {
    	// Chooses the cloud bookmark id. For ids containing "-" it uses the book URL, except that
    	// a URL ending in .umd (any case) gets an id built from name and size. For example, bookId
    	// "a-b" with url "x.UMD" uses AppConfig.buildUmdId(name, size). Any other bookId is used
    	// as is.
    	if(book.bookId.contains("-")) {
    		String id = book.url;
    		if(id.toLowerCase().endsWith(".umd"))
        		id = AppConfig.buildUmdId(book.name, book.size);
    		new CloudUtils().deleteBookmark(id, mContext);
    	}
		else
			new CloudUtils().deleteBookmark(book.bookId, mContext);
		
		BookUrlStore.getInstance().removeUrl(book.url);
		File file = new File(Config.rootPath + "/iydbiji.iyd");
		NoteFileUtil.reload(file);
		// The book row and its chapter rows are removed for the current user from both
		// BookDataHelper and BookDao, and the book is dropped from the shelf and cache managers.
		BookDataHelper bookDataHelper = new BookDataHelper();
		bookDataHelper.deleteBook(mContext, book.bookId, UserManager.getUSER());
		bookDataHelper.deleteChapters(mContext, book.bookId, UserManager.getUSER());
		ShelfManager.getInstance(mContext).removeBook(book.bookId);
		BookDao bookDao = new BookDao();
		bookDao.removeBook(mContext, book.bookId, UserManager.getUSER());		
		bookDao.deleteChapters(mContext, book.bookId, UserManager.getUSER());
		BookCacheManager.getInstance(mContext).removeBook(book.bookId);

		// Resets the chapter md5 to empty and the updated flag to false under keys suffixed with
		// the bookId. commit writes synchronously, which is acceptable here because the progress
		// path runs this off the UI thread.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
		editor.putString("chapter_md5_" + book.bookId, "");
		editor.putBoolean("chapter_updated_" + book.bookId, false);
		editor.commit();
		ReadingJoyApp.sysService.putString("feetypebookid_" + book.bookId, "");
		// Imported books are deleted at getBookDir(bookId) plus name, which also clears the
		// last-book record. Other books delete whatever book.url names, whether a file or a
		// directory. Exceptions stop here, so deleteBookList moves on to the next book.
		if (needDeleteFile) {
			try {
				if ("import".equals(book.bookStatus)) {
					String path = AppConfig.getBookDir(book.bookId) + book.name;
					clearLastBookAndDelete(book.bookId, path);
				} else {
					deleteRecursive(book.url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 批量删除图书并更新书架状态
	 * @param books 要删除的图书
	 * @param needDeleteFile 是否同时删除图书文件
	 */
	public void deleteBookList(ArrayList<BookEntry> books, boolean needDeleteFile) {

		// A null or empty list does nothing. A null entry returns at once, so the books after it
		// are skipped while the ones before it are already deleted. Each deleted book is reported
		// to updateShelfEntry with type 1.
		if (books != null && books.size() != 0) {
			for (int i = 0; i < books.size(); i++) {
				if (books.get(i) == null) {
					return;
				}
				deleteBook(books.get(i), needDeleteFile);
				updateShelfEntry(books.get(i).bookId, books.get(i).name, 1);
			}
			if (CloudManager.getInstance().getSettings().getMode() != CloudMode.MODERN) {
				CloudMode socialMode = CloudMode.SOCIAL;
			}
		}

	}

	/**
	 * 更新书架状态
	 * 
	 * @param type 类型，删除时为1
	 */
	public void updateShelfEntry(String bookId, String resourceName, int type) {
		// If a local sync record exists and its author field is "fav", that record is marked
		// deleted. If no record exists, a new one is inserted with localPath set to bookId, author
		// "del" and sortId set to type. A record with any other author is left unchanged. A sync
		// is started in every case, so deleting three books starts three syncs.
		CloudSyncManager csm = new CloudSyncManager(mContext);
		ResourceInfo ri = csm.getLocalRecord(bookId);
		if (ri != null) {
			if ("fav".equals(ri.author)) {
				CloudDatabase.getInstance().markDeleted(bookId);
			}
		} else {
			ResourceInfo gInfo = new ResourceInfo();
			gInfo.localPath = bookId;
			gInfo.resourceName = resourceName;
			gInfo.author = "del";
			gInfo.sortId = type;
			CloudDatabase.getInstance().insertResource(gInfo);
		}
		CloudManager.getInstance().sync();
	}
}
