/*
 * Reads and writes the book shelf, folders, chapter lists, CM book links and book reports through
 * the ContentResolver at the BookCityContract URIs, turning cursor rows into BookEntry, BookGroup,
 * ChapterInfo, ChapterItem and DownloadRecord objects and back into ContentValues. Book columns
 * and BookEntry fields do not share names: bookcategory fills cover, bookcategoryid fills summary,
 * comment fills publisher, isread fills sortType, pyname fills category and starlevel fills
 * bookType, and every reader and writer keeps that same pairing. Folder add, rename and delete
 * first record a pending action through CloudDatabase or ShelfMenuSync, touch the local folder row
 * only when that record succeeds, and then ask CloudManager to sync. Failures are caught and
 * printed, and callers receive null, -1 or 0 instead of an exception. Every query closes its
 * cursor in a finally block, including the paths that return from inside the try.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.cloud.ResourceInfo;
import cn.velvinor.cloud.ShelfMenuSync;
import cn.velvinor.iyd.StorageUtils;
import cn.velvinor.provider.BookCityContract;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.service.api.BookReport;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so instances are interchangeable. The user scope comes from a userId parameter
 * in most methods, but some folder and CM book methods read the current user from
 * UserManager.getUSER() instead, so a maintainer must check which source each method uses before
 * calling it for another user.
 */
public class BookDataHelper implements BookDataHelperInterface{

	public boolean addFolder(Context context, String folderName, int serverId,
			boolean async) {
		// when the flag is set the folder is pushed to the server first
		if (async) {
			// The local folder row is written only after pushAddFolder has recorded or merged an
			// "add" action. If recording fails, nothing is inserted and false is returned, so the
			// local table and the pending sync actions do not drift apart.
			if (pushAddFolder(context, folderName)) {
				BookGroup bg = new BookGroup();
				bg.name = folderName;
				// The creation date is stored as the decimal string of System.currentTimeMillis(),
				// so readers get it back as a string through cDate rather than as a number.
				bg.createDate = System.currentTimeMillis() + "";
				bg.userId = UserManager.getUSER();
				bg.serverId = serverId;
				insertFolder(context, bg);
				// The sync starts only after the local insert, so it already sees the new folder
				// row together with the action just recorded.
				cn.velvinor.cloud.CloudManager.getInstance().sync();
				return true;
			} else {
				return false;
			}
		} else {
			// On this path no sync action is recorded, the insert result is ignored and true is
			// always returned, even when insertFolder yields a null Uri.
			BookGroup bg = new BookGroup();
			bg.name = folderName;
			bg.createDate = System.currentTimeMillis() + "";
			bg.userId = UserManager.getUSER();
			bg.serverId = serverId;
			insertFolder(context, bg);
			return true;
		}
	}

	/**
	 * Unlike listBookIds, the result is never null: the list exists before the query runs, so a
	 * null cursor or an exception yields an empty or partly filled list.
	 */
	public List<String> listShelfBookIds(Context context, String userId) {
		Cursor cursor = null;
		List<String> shelfBookIds = new ArrayList<String>();
		// Only shelf rows are selected: sortid must be 1 or above 7, so sortid 8 passes while 2
		// through 7, 0 and negatives do not, and the status must be one of the six listed
		// literals.
		String where = "userid = ? and (sortid = 1 or sortid > 7) and "
				+ "(bookstatus = '0' "
				+ "or bookstatus = 'buy' "
				+ "or bookstatus = 'subscribe' "
				+ "or bookstatus = 'CM_ENDED' "
				+ "or bookstatus = 'CM_SERIALIZED'"
				+ "or bookstatus = 'cmfavor')";
		String[] selectionArgs = new String[] { userId };
		try {

			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					shelfBookIds
							.add(cursor.getString(cursor.getColumnIndex("bookid")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return shelfBookIds;
	}

	/**
	 * The local folder row is deleted only when pushDeleteFolder succeeds. The sync below runs in
	 * every case, so an already recorded action is still pushed even if this call removed nothing
	 * locally.
	 */
	public void removeFolder(Context context, String folderName, String userId) {
		if (pushDeleteFolder(context, folderName)) {
			deleteFolderByName(context, folderName, userId);
		}
		cn.velvinor.cloud.CloudManager.getInstance().sync();
	}

	/**
	 * Uses the current user from UserManager, not a parameter. Returns 0 when no row matches, when
	 * the cursor is null or when the query throws, so 0 cannot be told apart from a stored
	 * serverId of 0.
	 */
	public int getFolderServerIdByName(Context context, String name) {
		Cursor cursor = null;
		
		int serverId = 0;
		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { name, UserManager.getUSER() };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return serverId;
	}

	/**
	 * Looks up the name of the current user's folder with this server id. The id is turned into a
	 * string for the selection argument, and only the first matching row is read.
	 */
	public String getFolderNameByServerId(Context context, int serverId) {
		Cursor cursor = null;
		String where = "serverId=? and userid=?";

		String[] selectionArgs = new String[] { serverId + "",
				UserManager.getUSER() };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Returning here still runs the finally block, so the cursor is closed before
					// the name reaches the caller.
					return cursor
							.getString(cursor.getColumnIndex("name"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any miss or failure falls back to the literal 未分类. syncBookSort maps this same literal
		// to sortId 1, so the two stay consistent only while both use the identical string.
		return "未分类";
	}

	/**
	 * Returns folders sorted by name ascending. The result is null if the cursor is null or the
	 * query throws before the list is made. If an exception occurs partway through the loop, the
	 * rows read so far are returned.
	 */
	public List<BookGroup> listFolders(Context context, String userId) {
		Cursor cursor = null;
		List<BookGroup> folderList = null;
		String where = "userid =?";
		String[] selectionArgs = new String[] { userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs,
					"name ASC");
			if (cursor != null) {
				folderList = new ArrayList<BookGroup>();
				while (cursor.moveToNext()) {
					BookGroup bookgroup = new BookGroup();
					bookgroup.name = cursor.getString(cursor.getColumnIndex("name"));
					bookgroup.createDate = cursor.getString(cursor.getColumnIndex("cDate"));
					bookgroup.serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
					// userId is copied from the argument rather than read from the row, since the
					// query already limits rows to that user.
					bookgroup.userId = userId;
					folderList.add(bookgroup);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return folderList;
	}
	
	/**
	 * Checks the current user's folders by exact name. The result is true on the first row found
	 * and false on no match or any failure.
	 */
	public boolean folderExists(Context context, String folderName) {

		Cursor cursor = null;
		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { folderName,
				UserManager.getUSER() };
		boolean result = false;
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns every book row of the user in provider order, with no shelf or status filter. Null
	 * is returned only when the cursor is null or the query throws before the list exists.
	 */
	public List<BookEntry> listAllBooks(Context context, String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;

		String where = "userid=?";
		String[] selectionArgs = new String[] { userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					// cover is read from bookcategory and summary from bookcategoryid. insertBook
					// writes them back to the same columns, so this pairing must change in every
					// mapper at once.
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					// sortType is read from isread, and updateBookReadFlag writes that same column
					// as a string.
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * The lock is the shared Object.class monitor, so this lookup waits on getCmBook and on any
	 * other code in the process that synchronizes on Object.class, not only on other getBook
	 * calls.
	 */
	public BookEntry getBook(Context context, String bookId, String userId) {
		synchronized (Object.class) {
			BookEntry book = null;
			try {
				book = getBookByIdAndUser(context, bookId, userId);
				if (book != null) {
					// A null comment or pyname becomes an empty string here, so callers of getBook
					// can use publisher and category without null checks. getBookByIdAndUser
					// itself still returns the raw nulls.
					book.publisher = book.publisher == null ? ""
							: book.publisher;
					book.category = book.category == null ? "" : book.category;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return book;
		}
	}

	/**
	 * Same user filter as listAllBooks but only the bookid column is collected. This returns null
	 * rather than an empty list when the cursor is null.
	 */
	public List<String> listBookIds(Context context, String userId) {
		Cursor cursor = null;
		List<String> bookList = null;

		String where = "userid=?";
		String[] selectionArgs = new String[] { userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					bookList.add(cursor.getString(cursor
							.getColumnIndex("bookid")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * The count comes from listRecentBooks, so it leaves out rows tagged iydBiJi and builds full
	 * entries only to take the list size. It is 0 when that list is null.
	 */
	public int countBooks(Context context, String userId) {
		List<BookEntry> bookList = listRecentBooks(context, userId);
		return bookList != null ? bookList.size() : 0;
	}

	/**
	 * Reads the first row from the CM book table under the same Object.class lock as getBook. The
	 * selection uses the camel-case column names bookId and userId, and the result is null when
	 * nothing matches.
	 */
	public DownloadRecord getCmBook(Context context, String bookId,
			String userId) {
		synchronized (Object.class) {
			Cursor cursor = null;
			DownloadRecord cmBook = null;

			String where = "bookId=? and userId=?";
			String[] selectionArgs = new String[] { bookId, userId };
			try {
				cursor = context.getContentResolver().query(
						BookCityContract.CM_BOOK_URI,
						null, where, selectionArgs, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						cmBook = new DownloadRecord();
						cmBook._id = cursor
								.getInt(cursor.getColumnIndex("_id"));
						cmBook.bookId = cursor.getString(cursor
								.getColumnIndex("bookId"));
						cmBook.cmBookId = cursor.getString(cursor
								.getColumnIndex("cmBookId"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
			return cmBook;
		}
	}

	/**
	 * The match is on the exact book name across all users, because the selection has no userid
	 * term. The result is null when the cursor is null.
	 */
	public List<String> listBookIdsByName(Context context, String bookName) {

		Cursor cursor = null;
		List<String> bookIdList = null;

		String where = "bookname=?";
		String[] selectionArgs = new String[] { bookName };

		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookIdList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					bookIdList.add(cursor.getString(cursor
							.getColumnIndex("bookid")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookIdList;
	}

	/**
	 * Returns null at once for a null or empty key and skips the query. Otherwise the status comes
	 * from getBookByIdAndUser, so a missing row also gives null.
	 */
	public String getBookStatus(Context context, String fileKey, String userId) {
		String bookStatus = null;
		if (fileKey == null || fileKey.equals("")) {
			return bookStatus;
		}
		BookEntry entry = getBookByIdAndUser(context, fileKey,
				userId);
		if (entry != null) {
			bookStatus = entry.bookStatus;
		}

		return bookStatus;
	}

	/**
	 * Newest first by the date column. Rows tagged iydBiJi are excluded, and rows whose tag is
	 * NULL also fail the != test under SQL null rules, so they are left out as well.
	 */
	public List<BookEntry> listRecentBooks(Context context, String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;

		String where = "userid = ? and tag != ?";
		String[] selectionArgs = new String[] { userId, "iydBiJi" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					"date DESC");
			 
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Uses the same filter as listRecentBooks but sorts by pyname, the column that fills
	 * BookEntry.category, so the list comes out in sort-key order.
	 */
	public List<BookEntry> listBooksByPinyin(Context context, String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and tag != ?"; 
		String[] selectionArgs = new String[] { userId, "iydBiJi" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					"pyname");
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Selects books whose status is either import or wifibook. countImportedBooks repeats this
	 * filter, so a change to one should be made in both.
	 */
	public List<BookEntry> listImportedBooks(Context context, String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and ( bookstatus = ? or bookstatus = ? ) ";
		String[] selectionArgs = new String[] { userId,
				"import", "wifibook" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Same filter as listImportedBooks but only cursor.getCount() is read, so no entries are
	 * built. The result is 0 on a null cursor or failure.
	 */
	public int countImportedBooks(Context context, String userId) {
		Cursor cursor = null;
		String where = "userid = ? and ( bookstatus = ? or bookstatus = ? ) ";
		int count = 0;
		String[] selectionArgs = new String[] { userId,
				"import", "wifibook" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Selects status 本机 or import. Books with status import therefore appear both here and in
	 * listImportedBooks.
	 */
	public List<BookEntry> listLocalOrImportedBooks(Context context,
			String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and ( bookstatus = ? or bookstatus = ? )";
		String[] selectionArgs = new String[] { userId, 
				"本机", "import" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Count-only twin of listLocalOrImportedBooks with the identical filter, returning 0 on a null
	 * cursor or failure.
	 */
	public int countLocalOrImportedBooks(Context context, String userId) {
		Cursor cursor = null;
		String where = "userid = ? and ( bookstatus = ? or bookstatus = ? )";
		int count = 0;
		String[] selectionArgs = new String[] { userId, 
				"本机", "import" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns the user's books whose status is exactly netDisk, in provider order.
	 */
	public List<BookEntry> listNetDiskBooks(Context context, String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and bookstatus = ?";
		String[] selectionArgs = new String[] { userId, "netDisk" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Count-only twin of listNetDiskBooks, returning 0 on a null cursor or failure.
	 */
	public int countNetDiskBooks(Context context, String userId) {
		Cursor cursor = null;
		String where = "userid = ? and bookstatus = ?";
		int count = 0;
		String[] selectionArgs = new String[] { userId, "netDisk" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Only _id, name and size are filled on each entry, so every other BookEntry field keeps its
	 * default and must not be relied on by callers of this list.
	 */
	public List<BookEntry> listWifiBooks(Context context, String userId) {
		List<BookEntry> bookList = null;
		Cursor cursor = null;
		String where = "userid = ? and bookstatus = ?";
		String[] selectionArgs = new String[] { userId, "wifibook" };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookList;
	}

	
	/**
	 * The userid column comes from the parameter, not from the entry. No duplicate check is made
	 * here, so callers such as importLocalFile test for an existing url first. Returns the
	 * provider's Uri, or null on failure.
	 */
	public Uri insertBook(Context context, String userId, BookEntry book) {
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put("bookid", book.bookId);
		values.put("bookname", book.name);
		values.put("bookauthor", book.author);
		values.put("bookstatus", book.bookStatus);
		values.put("bookcategory", book.cover);
		values.put("bookcategoryid", book.summary);
		values.put("starlevel", book.bookType);
		values.put("url", book.url);
		values.put("date", book.date);
		values.put("userid", userId);
		values.put("pyname", book.category);
		values.put("sortLetter", book.sortLetter);
		values.put("isread", book.sortType);
		values.put("icon", book.icon);
		values.put("sortid", book.sortId);
		values.put("size", book.size);
		values.put("tag", book.tag);
		values.put("comment", book.publisher);
		try {
			uri = context.getContentResolver().insert(
					BookCityContract.BOOK_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uri;
	}

	/**
	 * Returns -1 for a null list or when bulkInsert throws, otherwise the provider's count. Each
	 * entry gets the same userId, and the column mapping matches insertBook.
	 */
	public int insertBooks(Context context, String userId, List<BookEntry> books) {
		if (books == null) {
			return -1;
		}
		int size = books.size();
		ContentValues[] values = new ContentValues[size];
		for (int i = 0; i < size; i++) {
			BookEntry book = books.get(i);
			ContentValues cValues = new ContentValues();
			cValues.put("bookid", book.bookId);
			cValues.put("bookname", book.name);
			cValues.put("bookauthor", book.author);
			cValues.put("bookstatus", book.bookStatus);
			cValues.put("bookcategory", book.cover);
			cValues.put("bookcategoryid", book.summary);
			cValues.put("starlevel", book.bookType);
			cValues.put("url", book.url);
			cValues.put("date", book.date);
			cValues.put("userid", userId);
			cValues.put("pyname", book.category);
			cValues.put("sortLetter", book.sortLetter);
			cValues.put("isread", book.sortType);
			cValues.put("icon", book.icon);
			cValues.put("sortid", book.sortId);
			cValues.put("size", book.size);
			cValues.put("tag", book.tag);
			cValues.put("comment", book.publisher);
			values[i] = cValues;
		}
		try {
			return context.getContentResolver().bulkInsert(
					BookCityContract.BOOK_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Rewrites most columns of the row chosen by book.bookId and userId, but not sortLetter, size
	 * or comment, which keep their stored values. Returns -1 for a null book or a failure, and 0
	 * when no row matches.
	 */
	public int updateBook(Context context, String userId, BookEntry book) {
		int rowUpdate = -1;
		if (book != null) {
			String where = "bookid=? and userid=?";
			String[] selectionArgs = new String[] { book.bookId, userId };
			try {
				ContentValues values = new ContentValues();
				values.put("bookname", book.name);
				values.put("bookauthor", book.author);
				values.put("bookstatus", book.bookStatus);
				values.put("starlevel", book.bookType);
				values.put("url", book.url);
				values.put("date", book.date);
				values.put("pyname", book.category);
				values.put("isread", book.sortType);
				values.put("bookcategory", book.cover);
				values.put("bookcategoryid", book.summary);
				values.put("icon", book.icon);
				values.put("sortid", book.sortId);
				values.put("tag", book.tag);
				rowUpdate = context.getContentResolver().update(
						BookCityContract.BOOK_URI, values, where,
						selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rowUpdate;
	}

	/**
	 * Moves one book to another tag. Returns the updated row count, -1 on failure.
	 */
	public int updateBookTag(Context context, String tag, String bookId,
			String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("tag", tag);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Retags every book of the user that carries oldTag in a single update. For example, three
	 * books tagged A with newTag B returns 3. A missing oldTag returns 0 rather than -1.
	 */
	public int renameTag(Context context, String oldTag, String newTag,
			String userId) {
		int rowUpdate = -1;
		String where = "tag=? and userid=?";
		String[] selectionArgs = new String[] { oldTag, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("tag", newTag);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Replaces only the icon column of the matching book and returns the row count, or -1 on
	 * failure.
	 */
	public int updateBookIcon(Context context, String icon, String bookId,
			String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("icon", icon);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Only the folder table is renamed, and only after pushRenameFolder succeeds. Books keep their
	 * old tag until renameTag is called separately. The sync runs even when the rename was not
	 * recorded.
	 */
	public int renameFolder(Context context, String oldFolder,
			String newFolder, String userId) {
		int result = -1;
		if (pushRenameFolder(context, oldFolder, newFolder)) {
			result = updateFolderName(context, oldFolder, newFolder, userId);
		}
		cn.velvinor.cloud.CloudManager.getInstance().sync();
		return result;
	}

	/**
	 * Name, pinyin key and sort letter are written together so the sort columns stay consistent
	 * with the displayed name.
	 */
	public int updateBookNames(Context context, String name, String pyName,
			String sortLetter, String bookId, String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("bookname", name);
			values.put("pyname", pyName);
			values.put("sortLetter", sortLetter);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * isRead is stored as a string in isread, and the list readers take it back with getInt into
	 * sortType.
	 */
	public int updateBookReadFlag(Context context, String isRead, String bookId,
			String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("isread", isRead);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * The date arrives as a string but is read back with getLong, so it should hold a plain
	 * decimal number for recent-first ordering to work.
	 */
	public int updateBookDate(Context context, String date, String bookId,
			String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("date", date);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Changes only bookstatus, which decides membership in the shelf, import, netDisk and wifi
	 * lists and the result of isOnlineBook.
	 */
	public int updateBookStatus(Context context, String status, String bookId,
			String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("bookstatus", status);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * The rating goes into starlevel, the same column every reader loads into bookType, and the
	 * comment goes into comment, which readers load into publisher.
	 */
	public int updateBookRating(Context context, int rating, String comment,
			String bookId, String userId) {
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("starlevel", rating);
			values.put("comment", comment);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}
	
	/**
	 * Only url, icon, bookstatus, bookauthor and date are written, selected by bookId.
	 */
	public int updateBookInfo(Context context, BookEntry book, String bookId,
			String userId) {
		// Returns the number of matched rows, 0 when bookId and userId match nothing, and -1 on
		// failure. book must not be null, since its fields are read without a check.
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("url", book.url);
			values.put("icon", book.icon);
			values.put("bookstatus", book.bookStatus);
			values.put("bookauthor", book.author);
			values.put("date", book.date);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}
	
	/**
	 * Same columns as updateBook, but userid is also rewritten to UserManager.getUSER(), so a row
	 * found under the userId argument can end up owned by the current user.
	 */
	public int updateBookDetails(Context context, String userId, String oldUrl,
			BookEntry book) {
		int rowUpdate = -1;
		if (book != null) {
			String where = "bookid=? and userid=?";
			String[] selectionArgs = new String[] { book.bookId, userId };
			try {
				ContentValues values = new ContentValues();
				values.put("bookname", book.name);
				values.put("bookauthor", book.author);
				values.put("bookstatus", book.bookStatus);
				values.put("starlevel", book.bookType);
				values.put("url", book.url);
				values.put("date", book.date);
				values.put("pyname", book.category);
				values.put("isread", book.sortType);
				values.put("bookcategory", book.cover);
				values.put("bookcategoryid", book.summary);
				values.put("icon", book.icon);
				values.put("sortid", book.sortId);
				values.put("tag", book.tag);
				values.put("userid", UserManager.getUSER());
				rowUpdate = context.getContentResolver().update(
						BookCityContract.BOOK_URI, values, where,
						selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rowUpdate;
	}

	/**
	 * Parameters bookId and userId select the row.
	 */
	public int updateBookReadState(Context context, String readState,
			String readLevel, String bookId, String userId) {
		// readState is written into the date column and readLevel into isread, so the date column
		// also orders listRecentBooks.
		int rowUpdate = -1;
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("date", readState);
			values.put("isread", readLevel);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.BOOK_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Deletes the user's row for this bookId. Its chapter rows are left alone unless
	 * deleteChapters is also called.
	 */
	public int deleteBook(Context context, String bookId, String userId) {
		int rowUpdate = -1;

		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			rowUpdate = context.getContentResolver().delete(
					BookCityContract.BOOK_URI, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Deletes every book of the user with this exact name, so duplicates that share a name go
	 * together.
	 */
	public int deleteBookByName(Context context, String bookName, String userId) {
		int rowUpdate = -1;
		String where = "bookname=? and userid=?";
		String[] selectionArgs = new String[] { bookName, userId };
		try {
			rowUpdate = context.getContentResolver().delete(
					BookCityContract.BOOK_URI, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Clears the whole report table for the user and returns the deleted row count, or -1 on
	 * failure.
	 */
	public int deleteAllBookReports(Context context, String userId) {
		int rowUpdate = -1;
		String where = "userid=?";
		String[] selectionArgs = new String[] { userId };
		try {
			rowUpdate = context.getContentResolver().delete(
					BookCityContract.REPORT_URI, where, selectionArgs);
		} catch (Exception e) {
			e
					.printStackTrace();
		}

		return rowUpdate;
	}

	/**
	 * Tag filter with pyname ordering, unlike listBooksWithTag, which leaves the order to the
	 * provider.
	 */
	public List<BookEntry> listBooksInTag(Context context, String userId,
			String tag) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;

		String where = "userid = ? and tag = ?";
		String[] selectionArgs = new String[] { userId, tag };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					"pyname");
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;

	}

	/**
	 * Same filter and mapping as listBooksInTag but without a sort order.
	 */
	public List<BookEntry> listBooksWithTag(Context context, String userId,
			String tag) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and tag = ?";
		String[] selectionArgs = new String[] { userId, tag };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Same query and mapping as listBooksWithTag, with no sort order.
	 */
	public List<BookEntry> listTaggedBooks(Context context, String userId,
			String tag) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "userid = ? and tag = ?";
		String[] selectionArgs = new String[] { userId, tag };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * The date DESC order does not change getCount, so this is simply the number of the user's
	 * books carrying the tag.
	 */
	public int countTaggedBooks(Context context, String userId, String tag) {
		Cursor cursor = null;
		String where = "userid = ? and tag = ?";
		int count = 0;
		String[] selectionArgs = new String[] { userId, tag };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					"date DESC");
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Takes the user explicitly, unlike folderExists and getFolderServerIdByName. Only the first
	 * row matching the name is returned.
	 */
	public BookGroup getFolder(Context context, String folderName, String userId) {
		Cursor cursor = null;
		BookGroup bookGroup = null;

		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { folderName, userId };

		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						bookGroup = new BookGroup();
						bookGroup.name = cursor.getString(cursor
								.getColumnIndex("name"));
						bookGroup.createDate = cursor.getString(cursor
								.getColumnIndex("cDate"));
						bookGroup.serverId = cursor.getInt(cursor
								.getColumnIndex("serverId"));
						bookGroup.userId = userId;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookGroup;
	}

	/**
	 * Returns 0 when no folder of that name exists for the user. syncBookSort relies on this
	 * fallback for any name other than the uncategorized literal.
	 */
	public int getFolderServerId(Context context, String name, String userId) {
		try {
			BookGroup group = this.getFolder(context, name, userId);
			if (group != null) {
				return group.serverId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Deletes by name and user only. No sync action is recorded here, which removeFolder does
	 * before calling this.
	 */
	public int deleteFolderByName(Context context, String folderName,
			String userId) {
		int result = -1;
		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { folderName, userId };
		try {
			result = context.getContentResolver().delete(
					BookCityContract.FOLDER_URI, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * serverId is passed as a string and bound directly as the selection argument.
	 */
	public int deleteFolderByServerId(Context context, String serverId,
			String userId) {
		int result = -1;
		String where = "serverId=? and userid=?";
		String[] selectionArgs = new String[] { serverId, userId };
		try {
			result = context.getContentResolver().delete(
					BookCityContract.FOLDER_URI, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the server-assigned id onto the folder found by name, so later serverId lookups and
	 * folderExistsByServerId can find it.
	 */
	public int updateFolderServerId(Context context, String serverId,
			String folderName, String userId) {
		int result = -1;
		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { folderName, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("serverId", serverId);
			result = context
					.getContentResolver().update(BookCityContract.FOLDER_URI,
							values, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Renames the folder found by its server id. Use this when only the server id is known,
	 * instead of updateFolderName.
	 */
	public int updateFolderNameByServerId(Context context, String folderName,
			String serverId, String userId) {
		int result = -1;
		String where = "serverId=? and userid=?";
		String[] selectionArgs = new String[] { serverId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("name", folderName);
			result = context
					.getContentResolver().update(BookCityContract.FOLDER_URI,
							values, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Renames the folder found by its current name. This is the step renameFolder performs after
	 * the rename is recorded for sync.
	 */
	public int updateFolderName(Context context, String folderName,
			String newFolderName, String userId) {
		int result = -1;
		String where = "name=? and userid=?";
		String[] selectionArgs = new String[] { folderName, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("name", newFolderName);
			result = context
					.getContentResolver().update(BookCityContract.FOLDER_URI,
							values, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null: a failure or a null cursor yields an empty list. Chapters come back in
	 * ascending orderid.
	 */
	public List<ChapterInfo> listChapters(Context context, String bookId,
			String userId) {
		List<ChapterInfo> list = new ArrayList<ChapterInfo>();
		Cursor cursor = null;
		String where = "bookid=? and userid=?";
		String sortOrder = "orderid";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.CHAPTER_URI,
					null, where, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChapterInfo c = new ChapterInfo();
					c.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
					c.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterid"));
					c.name = cursor.getString(cursor.getColumnIndex("name"));
					c.order = cursor.getInt(cursor.getColumnIndex("orderid"));
					c.isDown = cursor.getInt(cursor.getColumnIndex("isdown"));
					c.isFree = cursor.getInt(cursor.getColumnIndex("isfree"));
					c.packOrder = cursor.getInt(cursor
							.getColumnIndex("packorder"));
					c.fee = cursor.getFloat(cursor.getColumnIndex("fee"));
					list.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Returns 0 for a null or empty list and also 0 on failure, unlike insertBooks, which reports
	 * -1. Every row takes the bookId and userId arguments rather than the chapter's own bookId.
	 */
	public int insertChapters(Context context, String userId, String bookId,
			List<ChapterInfo> chapters) {
		int result = 0;
		if (chapters == null || chapters.size() == 0) {
			return result;
		}
		ContentValues[] values = new ContentValues[chapters.size()];
		for (int i = 0; i < chapters.size(); i++) {
			ContentValues cValues = new ContentValues();
			cValues.put("bookid", bookId);
			cValues.put("chapterid", chapters.get(i).chapterId);
			cValues.put("orderid", chapters.get(i).order);
			cValues.put("name", chapters.get(i).name);
			cValues.put("isdown", chapters.get(i).isDown);
			cValues.put("isfree", chapters.get(i).isFree);
			cValues.put("packorder", chapters.get(i).packOrder);
			cValues.put("fee", chapters.get(i).fee);
			cValues.put("userid", userId);
			values[i] = cValues;
		}
		try {
			result = context.getContentResolver().bulkInsert(
					BookCityContract.CHAPTER_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The match is on chapterid and user without a bookid, so chapters of different books sharing
	 * this id are all updated.
	 */
	public int updateChapterDownloaded(Context context, String isDown,
			String chapterId, String userId) {
		int rowUpdate = -1;
		String where = "chapterid=? and userid =?";
		String[] selectionArgs = new String[] { chapterId, userId };
		try {
			ContentValues values = new ContentValues();
			values.put("isdown", isDown);
			rowUpdate = context.getContentResolver().update(
					BookCityContract.CHAPTER_URI, values, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowUpdate;
	}

	/**
	 * Removes all chapter rows of one book for the user. Returns the deleted count or -1.
	 */
	public int deleteChapters(Context context, String bookId, String userId) {
		String where = "bookid=? and userid=?";
		String[] selectionArgs = new String[] { bookId, userId };
		int result = -1;
		try {
			result = context.getContentResolver().delete(
					BookCityContract.CHAPTER_URI, where, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes exactly the four BookGroup fields. Returns the new row's Uri, or null on failure.
	 */
	public Uri insertFolder(Context context, BookGroup bookgroup) {
		ContentValues values = new ContentValues();
		values.put("name", bookgroup.name);
		values.put("cDate", bookgroup.createDate);
		values.put("userId", bookgroup.userId);
		values.put("serverId", bookgroup.serverId);
		Uri uri = null;
		try {
			uri = context.getContentResolver().insert(BookCityContract.FOLDER_URI,
					values);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return uri;
	}

	/**
	 * The sort id is bound as its decimal string, for example 8 becomes "8".
	 */
	public List<BookEntry> listBooksBySortId(Context context, int sortId,
			String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;

		String where = "sortid=? and userid=?";
		String[] selectionArgs = new String[] { Integer.toString(sortId),
				userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					null);

			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookList;
	}

	/**
	 * The owner comes from UserManager.getUSER() rather than a parameter, so the row always
	 * belongs to the current user.
	 */
	public Uri insertCmBook(Context context, DownloadRecord cmBook) {
		Uri result = null;
		ContentValues values = new ContentValues();
		values.put("bookid", cmBook.bookId);
		values.put("cmBookId", cmBook.cmBookId);
		values.put("userId", UserManager.getUSER());
		try {
			result = context.getContentResolver().insert(BookCityContract.CM_BOOK_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Array variant of insertCmChapterList. It also stores cmBookId and cmChapterId, so getChapter
	 * can later find a row by cmChapterId.
	 */
	public int insertCmChapters(Context context, String userId, String bookId,
			ChapterItem[] chapters) {
		int result = 0;
		if (chapters == null || chapters.length == 0) {
			return result;
		}
		ContentValues[] values = new ContentValues[chapters.length];
		for (int i = 0; i < chapters.length; i++) {
			ContentValues cValues = new ContentValues();
			cValues.put("bookid", bookId);
			cValues.put("chapterid", chapters[i].chapterId);
			cValues.put("cmBookId", chapters[i].cmBookId);
			cValues.put("cmChapterId", chapters[i].cmChapterId);
			cValues.put("orderid", chapters[i].order);
			cValues.put("name", chapters[i].name);
			cValues.put("isdown", chapters[i].isDown);
			cValues.put("isfree", chapters[i].isFree);
			cValues.put("packorder", chapters[i].packOrder);
			cValues.put("fee", chapters[i].fee);
			cValues.put("userid", userId);
			values[i] = cValues;
		}
		try {
			result = context.getContentResolver().bulkInsert(
					BookCityContract.CHAPTER_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The loop overwrites result on each row, so the last row in orderid order wins. If two rows
	 * with orderid 3 and 5 match, the one with 5 is returned. The result is null when nothing
	 * matches.
	 */
	public ChapterItem getChapter(Context context, String bookId,
			String cmChapterId, String userId) {
		Cursor cursor = null;
		String where = "bookid=? and cmChapterId=? and userid=?";
		String sortOrder = "orderid";
		String[] selectionArgs = new String[] { bookId, cmChapterId, userId };
		ChapterItem result = null;
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.CHAPTER_URI,
					null, where, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					result = new ChapterItem();
					result.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					result.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterid"));
					result.cmBookId = cursor.getString(cursor
							.getColumnIndex("cmBookId"));
					result.cmChapterId = cursor.getString(cursor
							.getColumnIndex("cmChapterId"));
					result.name = cursor.getString(cursor
							.getColumnIndex("name"));
					result.order = cursor.getInt(cursor
							.getColumnIndex("orderid"));
					result.isDown = cursor.getInt(cursor
							.getColumnIndex("isdown"));
					result.isFree = cursor.getInt(cursor
							.getColumnIndex("isfree"));
					result.packOrder = cursor.getInt(cursor
							.getColumnIndex("packorder"));
					result.fee = cursor.getFloat(cursor.getColumnIndex("fee"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Like listChapters but yields ChapterItem objects with cmBookId and cmChapterId filled. The
	 * result is empty, never null, on failure.
	 */
	public List<ChapterItem> listCmChapters(Context context, String bookId,
			String userId) {
		List<ChapterItem> list = new ArrayList<ChapterItem>();
		Cursor cursor = null;
		String where = "bookid=? and userid=?";
		String sortOrder = "orderid";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.CHAPTER_URI,
					null, where, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChapterItem c = new ChapterItem();
					c.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
					c.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterid"));
					c.cmBookId = cursor.getString(cursor
							.getColumnIndex("cmBookId"));
					c.cmChapterId = cursor.getString(cursor
							.getColumnIndex("cmChapterId"));
					c.name = cursor.getString(cursor.getColumnIndex("name"));
					c.order = cursor.getInt(cursor.getColumnIndex("orderid"));
					c.isDown = cursor.getInt(cursor.getColumnIndex("isdown"));
					c.isFree = cursor.getInt(cursor.getColumnIndex("isfree"));
					c.packOrder = cursor.getInt(cursor
							.getColumnIndex("packorder"));
					c.fee = cursor.getFloat(cursor.getColumnIndex("fee"));
					list.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Same query and fields as listCmChapters, assigned in a different order.
	 */
	public List<ChapterItem> getCmChapters(Context context, String bookId,
			String userId) {
		List<ChapterItem> list = new ArrayList<ChapterItem>();
		Cursor cursor = null;
		String where = "bookid=? and userid=?";
		String sortOrder = "orderid";
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.CHAPTER_URI,
					null, where, selectionArgs, sortOrder);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChapterItem c = new ChapterItem();
					c.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
					c.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterid"));
					c.name = cursor.getString(cursor.getColumnIndex("name"));
					c.order = cursor.getInt(cursor.getColumnIndex("orderid"));
					c.isDown = cursor.getInt(cursor.getColumnIndex("isdown"));
					c.isFree = cursor.getInt(cursor.getColumnIndex("isfree"));
					c.packOrder = cursor.getInt(cursor
							.getColumnIndex("packorder"));
					c.fee = cursor.getFloat(cursor.getColumnIndex("fee"));
					c.cmBookId = cursor.getString(cursor
							.getColumnIndex("cmBookId"));
					c.cmChapterId = cursor.getString(cursor
							.getColumnIndex("cmChapterId"));
					list.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * List variant of insertCmChapters with the same columns. It returns 0 for empty input or
	 * failure.
	 */
	public int insertCmChapterList(Context context, String userId,
			String bookId, List<ChapterItem> chapters) {
		int result = 0;
		if (chapters == null || chapters.size() == 0) {
			return result;
		}
		ContentValues[] values = new ContentValues[chapters.size()];
		for (int i = 0; i < chapters.size(); i++) {
			ContentValues cValues = new ContentValues();
			cValues.put("bookid", bookId);
			cValues.put("chapterid", chapters.get(i).chapterId);
			cValues.put("orderid", chapters.get(i).order);
			cValues.put("name", chapters.get(i).name);
			cValues.put("isdown", chapters.get(i).isDown);
			cValues.put("isfree", chapters.get(i).isFree);
			cValues.put("packorder", chapters.get(i).packOrder);
			cValues.put("fee", chapters.get(i).fee);
			cValues.put("userid", userId);
			cValues.put("cmBookId", chapters.get(i).cmBookId);
			cValues.put("cmChapterId", chapters.get(i).cmChapterId);
			values[i] = cValues;
		}
		try {
			result = context.getContentResolver().bulkInsert(
					BookCityContract.CHAPTER_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Writes the report row with the user taken from the report object itself, not a separate
	 * argument.
	 */
	public Uri insertBookReport(Context context, BookReport bookReport) {
		Uri uri = null;
		ContentValues values = new ContentValues();
		values.put("bookid", bookReport.bookId);
		values.put("bookname", bookReport.bookName);
		values.put("reason", bookReport.reason);
		values.put("date", bookReport.date);
		values.put("userId", bookReport.userId);
		try {
			uri = context.getContentResolver().insert(BookCityContract.REPORT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uri;
	}

	/**
	 * The single-row lookup that getBook, getBookStatus and isOnlineBook build on. It has no
	 * sortid filter, so shelf and non-shelf rows are both found. Only the first match is read.
	 */
	public BookEntry getBookByIdAndUser(Context context, String bookId,
			String userId) {
		Cursor cursor = null;
		BookEntry result = null;
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null,
					"bookid=? and userid=?", selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = new BookEntry();
				result._id = cursor.getInt(cursor.getColumnIndex("_id"));
				result.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				result.cover = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				result.summary = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				result.bookId = cursor
						.getString(cursor.getColumnIndex("bookid"));
				result.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				result.publisher = cursor.getString(cursor
						.getColumnIndex("comment"));
				result.date = cursor.getLong(cursor.getColumnIndex("date"));
				result.icon = cursor.getString(cursor.getColumnIndex("icon"));
				result.sortType = cursor.getInt(cursor.getColumnIndex("isread"));
				result.name = cursor
						.getString(cursor.getColumnIndex("bookname"));
				result.category = cursor.getString(cursor
						.getColumnIndex("pyname"));
				result.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				result.size = cursor.getLong(cursor.getColumnIndex("size"));
				result.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				result.bookType = cursor.getInt(cursor
						.getColumnIndex("starlevel"));
				result.tag = cursor.getString(cursor.getColumnIndex("tag"));
				result.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Adds the shelf filter (sortid 1 or above 7), so a row with this url whose sortid is between
	 * 2 and 7 is not returned.
	 */
	public BookEntry getBookByUrl(Context context, String url, String userId) {
		Cursor cursor = null;
		BookEntry result = null;
		String[] selectionArgs = new String[] { url, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null,
					"url=? and (sortid = 1 or sortid > 7) and userid=?",
					selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = new BookEntry();
				result._id = cursor.getInt(cursor.getColumnIndex("_id"));
				result.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				result.cover = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				result.summary = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				result.bookId = cursor
						.getString(cursor.getColumnIndex("bookid"));
				result.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				result.publisher = cursor.getString(cursor
						.getColumnIndex("comment"));
				result.date = cursor.getLong(cursor.getColumnIndex("date"));
				result.icon = cursor.getString(cursor.getColumnIndex("icon"));
				result.sortType = cursor.getInt(cursor.getColumnIndex("isread"));
				result.name = cursor
						.getString(cursor.getColumnIndex("bookname"));
				result.category = cursor.getString(cursor
						.getColumnIndex("pyname"));
				result.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				result.size = cursor.getLong(cursor.getColumnIndex("size"));
				result.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				result.bookType = cursor.getInt(cursor
						.getColumnIndex("starlevel"));
				result.tag = cursor.getString(cursor.getColumnIndex("tag"));
				result.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same as getBookByUrl without the sortid filter, so any row of the user with this url is
	 * found.
	 */
	public BookEntry getBookByUrlAndUser(Context context, String url, String userId) {
		Cursor cursor = null;
		BookEntry result = null;
		String[] selectionArgs = new String[] { url, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null,
					"url=? and userid=?", selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = new BookEntry();
				result._id = cursor.getInt(cursor.getColumnIndex("_id"));
				result.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				result.cover = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				result.summary = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				result.bookId = cursor
						.getString(cursor.getColumnIndex("bookid"));
				result.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				result.publisher = cursor.getString(cursor
						.getColumnIndex("comment"));
				result.date = cursor.getLong(cursor.getColumnIndex("date"));
				result.icon = cursor.getString(cursor.getColumnIndex("icon"));
				result.sortType = cursor.getInt(cursor.getColumnIndex("isread"));
				result.name = cursor
						.getString(cursor.getColumnIndex("bookname"));
				result.category = cursor.getString(cursor
						.getColumnIndex("pyname"));
				result.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				result.size = cursor.getLong(cursor.getColumnIndex("size"));
				result.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				result.bookType = cursor.getInt(cursor
						.getColumnIndex("starlevel"));
				result.tag = cursor.getString(cursor.getColumnIndex("tag"));
				result.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns every row of the user with this url, which shows duplicates that the single-row
	 * lookups hide.
	 */
	public List<BookEntry> listBooksByUrl(Context context, String url,
			String userId) {
		Cursor cursor = null;
		List<BookEntry> bookList = null;
		String where = "url=? and userid = ?";
		String[] selectionArgs = new String[] { url, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null, where, selectionArgs,
					null);
			if (cursor != null) {
				bookList = new ArrayList<BookEntry>();
				while (cursor.moveToNext()) {
					BookEntry book = new BookEntry();
					book._id = cursor.getInt(cursor.getColumnIndex("_id"));
					book.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					book.cover = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					book.summary = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					book.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					book.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					book.publisher = cursor.getString(cursor
							.getColumnIndex("comment"));
					book.date = cursor.getLong(cursor.getColumnIndex("date"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.sortType = cursor
							.getInt(cursor.getColumnIndex("isread"));
					book.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					book.category = cursor.getString(cursor
							.getColumnIndex("pyname"));
					book.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.bookType = cursor.getInt(cursor
							.getColumnIndex("starlevel"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.url = cursor.getString(cursor.getColumnIndex("url"));
					bookList.add(book);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * The shelf-filtered counterpart of getBookByIdAndUser: rows with sortid 2 to 7 give null
	 * here.
	 */
	public BookEntry getBookById(Context context, String bookId, String userId) {
		Cursor cursor = null;
		BookEntry result = null;
		String[] selectionArgs = new String[] { bookId, userId };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.BOOK_URI, null,
					"bookid=? and (sortid = 1 or sortid > 7) and userid=?",
					selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = new BookEntry();
				result._id = cursor.getInt(cursor.getColumnIndex("_id"));
				result.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				result.cover = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				result.summary = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				result.bookId = cursor
						.getString(cursor.getColumnIndex("bookid"));
				result.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				result.publisher = cursor.getString(cursor
						.getColumnIndex("comment"));
				result.date = cursor.getLong(cursor.getColumnIndex("date"));
				result.icon = cursor.getString(cursor.getColumnIndex("icon"));
				result.sortType = cursor.getInt(cursor.getColumnIndex("isread"));
				result.name = cursor
						.getString(cursor.getColumnIndex("bookname"));
				result.category = cursor.getString(cursor
						.getColumnIndex("pyname"));
				result.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				result.size = cursor.getLong(cursor.getColumnIndex("size"));
				result.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				result.bookType = cursor.getInt(cursor
						.getColumnIndex("starlevel"));
				result.tag = cursor.getString(cursor.getColumnIndex("tag"));
				result.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Inherits the sortid filter of getBookByUrl, so importLocalFile treats a file as already
	 * present only when its row is on the shelf.
	 */
	private boolean hasBookByUrl(Context context, String url, String userId) {
		boolean result = false;
		try {
			BookEntry book = this.getBookByUrl(context, url, userId);
			if (book != null) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Checks the current user's folders by server id, converted to a string for the selection. Any
	 * failure yields false.
	 */
	public boolean folderExistsByServerId(Context context, int folderId) {

		boolean result = false;
		Cursor cursor = null;
		String where = "serverId=? and userid=?";
		String[] selectionArgs = new String[] { folderId + "",
				UserManager.getUSER() };
		try {
			cursor = context.getContentResolver().query(
					BookCityContract.FOLDER_URI, null, where, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Takes the text after the last dot. For a/b.TXT that is TXT. A path with no dot gives index
	 * 0, so the whole path comes back, and in dir.v/file the result is v/file.
	 */
	public String getFileExtension(String filepath) {
		String extension = filepath
				.substring(filepath.lastIndexOf(".") + 1);
		return extension;
	}

	public String getFileCategory(String filepath) {
		String extension = this.getFileExtension(filepath);
		// Lowercasing makes the checks below case-insensitive, so Book.EPUB maps to code 1.
		extension = extension.toLowerCase();
		String fileClass = null;
		if (extension.equals("txt") || extension.equals("umd")
				|| extension.equals("epub") || extension.equals("pdf")
				|| extension.equals("iyda")) {
			fileClass = "1"; // 1 eBook
		} else if (extension.equals("bmp") || extension.equals("jpg")
				|| extension.equals("png") || extension.equals("jpeg")
				|| extension.equals("gif")) {
			fileClass = "2"; // 2 图片
		} else if (extension.equals("mp3") || extension.equals("mid")
				|| extension.equals("wav") || extension.equals("aac")
				|| extension.equals("ogg")) {
			fileClass = "3"; // 3 音乐
		} else if (extension.equals("flv") || extension.equals("avi")
				|| extension.equals("rm") || extension.equals("rmvb")
				|| extension.equals("3gp") || extension.equals("mpg4")
				|| extension.equals("mp4")) {
			fileClass = "4"; // 4 视频
		} else {
			// Anything unlisted, including a path with no extension such as readme, falls through
			// to code 5.
			fileClass = "5"; // 5 其他
		}

		return fileClass;
	}

	/**
	 * Does nothing unless book and its bookId are non-empty. folderName must be non-null because
	 * equals is called on it.
	 */
	public void syncBookSort(Context context, String folderName, BookEntry book, String userId) {

		if (book != null && book.bookId != null && !book.bookId.equals("")) {

			// sync into server
			ResourceInfo resourceInfo = new ResourceInfo();
			// ResourceInfo fields carry other data here: localPath holds the bookId, description
			// the url, coverUrl the folder name, and author the marker updateSort.
			resourceInfo.localPath = book.bookId;
			resourceInfo.resourceName = book.name;
			resourceInfo.author = "updateSort";
			resourceInfo.description = book.url;
			resourceInfo.coverUrl = folderName;

			if (folderName.equals("未分类")) {
				// The uncategorized literal maps to sortId 1. Any other folder uses its server id
				// from getFolderServerId, which becomes 0 when the folder is not found locally.
				resourceInfo.sortId = 1;
			} else {
				resourceInfo.sortId = this.getFolderServerId(context, folderName, userId);
			}

			// The resource row is queued before sync is requested, so the sync run sees it.
			CloudDatabase.getInstance().insertResource(resourceInfo);
			cn.velvinor.cloud.CloudManager.getInstance().sync();
		}
	}

	// records a folder rename for server sync, merging it with a pending action if there is one
	private boolean pushRenameFolder(Context context, String oldName,
			String newName) {
		// Returns false for a null or empty old or new name, so renameFolder then leaves the local
		// folder unchanged.
		boolean result = false;
		if (oldName != null && !oldName.equals("") && newName != null
				&& !newName.equals("")) {
			ShelfMenuSync shelfMenuSync = new ShelfMenuSync(context);
			// Checks pending actions in a fixed order: update, then del, then add. The first match
			// decides, so a name with several pending actions is handled only by the earliest
			// branch.
			if (CloudDatabase.getInstance().hasAction(oldName,
					"update")) {
				// With a pending update or del, that action is removed and the result is the
				// removal outcome. No new action under newName is recorded in these two branches.
				result = CloudDatabase.getInstance().removeAction(
						oldName, "update");

			} else if (CloudDatabase.getInstance().hasAction(oldName,
					"del")) {
				result = CloudDatabase.getInstance().removeAction(
						oldName, "del");

			} else if (CloudDatabase.getInstance().hasAction(oldName,
					"add")) {
				// A pending add is renamed in place, so the server later receives one add under
				// the new name instead of an add plus a rename.
				result = CloudDatabase.getInstance().renameAction(
						oldName, newName);

			} else {
				// 书架操作
				result = shelfMenuSync.updateRenamedAction(oldName, newName,
						"update");
			}
		}
		return result;
	}

	// records a folder deletion for server sync, merging it with a pending action if there is one
	private boolean pushDeleteFolder(Context context, String name) {
		// Returns false for a null or empty name, so removeFolder keeps the local row.
		boolean result = false;
		if (name != null && !name.equals("")) {
			ShelfMenuSync shelfMenuSync = new ShelfMenuSync(context);
			// A pending add or update for the name is removed and the removal outcome is returned.
			// A pending del already covers the request, so it returns true without writing
			// anything.
			if (CloudDatabase.getInstance().hasAction(name,
					"add")) {
				result = CloudDatabase.getInstance().removeAction(name,
						"add");
			} else if (CloudDatabase.getInstance().hasAction(name,
					"update")) {
				result = CloudDatabase.getInstance().removeAction(name,
						"update");
			} else if (CloudDatabase.getInstance().hasAction(name,
					"del")) {
				result = true;
			} else {
				// Only when no action is pending is a new del recorded through ShelfMenuSync.
				result = shelfMenuSync.updateLocalAction(name,
						"del");
			}
		}
		return result;
	}

	/**
	 * Traced: if StorageUtils.toFile reports the path exists, the result is true. Otherwise a
	 * directory with a null listing or at most one entry gives false, one with two or more gives
	 * true, and a non-directory gives File.exists().
	 */
	private boolean isFileAvailable(String filepath) {
		boolean result = true;
		Boolean fileExists = StorageUtils.toFile(filepath).exists();
		if (!fileExists) {
			File f = new File(filepath);
			if (f.isDirectory()) {
				String[] fileList = f.list();
				if (fileList == null || fileList.length <= 1) {
					result = false;
				}
			} else {
				result = f.exists();
			}
		}
		return result;
	}

	// records a folder creation for server sync, merging it with a pending action if there is one
	private boolean pushAddFolder(Context context, String name) {
		// Returns false for a null or empty name, so addFolder inserts nothing.
		boolean result = false;
		if (name != null && !name.equals("")) {
			// 书架操作
			ShelfMenuSync shelfMenuSync = new ShelfMenuSync(context);
			// A pending del for the same name is removed, cancelling the earlier deletion. A
			// pending add already covers the request, so it returns true. Only otherwise is a new
			// add recorded.
			if (CloudDatabase.getInstance().hasAction(name,
					"del")) {
				result = CloudDatabase.getInstance().removeAction(name,
						"del");
			} else if (CloudDatabase.getInstance().hasAction(name,
					"add")) {
				result = true;
			} else {
				result = shelfMenuSync.updateLocalAction(name,
						"add");
			}
		}
		return result;
	}

	/**
	 * Returns true only when a new shelf row was inserted. An unavailable path and a file already
	 * on the shelf under this url both return false.
	 */
	public boolean importLocalFile(Context context, String filePath, String userId) {
		if (!this.isFileAvailable(filePath)) {
			return false;
		}
		boolean hasBookByUrl = hasBookByUrl(context, filePath, userId);
		File file = new File(filePath);
		EpubInfo epubInfo = null;
		String iconStr = "";
		boolean result = false;
		// Checked again with java.io.File even after isFileAvailable, so a path that passed only
		// through StorageUtils inserts nothing.
		if (file.exists()) {
			String bookName = file.getName();
			// The suffix test is case-sensitive, unlike getFileCategory, so a file ending in .EPUB
			// keeps its file name and gets no cover.
			if (filePath.endsWith(".epub")) {
				epubInfo = EpubParser.parse(filePath,
						AppConfig.epubCachePath);
				if (epubInfo.title.length() != 0) { // 获取到了epub标签里的标题
					bookName = epubInfo.title;
				}
				if (epubInfo.coverPath != null
						&& epubInfo.coverPath.length() != 0) { // 获取到了epub中的封面
					// Only the cover file name is kept: a cover path of cache/x/OEBPS/cover.jpg
					// stores cover.jpg as the icon.
					iconStr = epubInfo.coverPath.substring(epubInfo.coverPath
							.lastIndexOf('/') + 1); // 保存封面的文件名
				}
			}
			if (!hasBookByUrl) {
				// 创建书架书籍
				BookEntry bookEntry = new BookEntry();
				bookEntry.name = bookName;
				bookEntry.author = context.getResources().getString(R.string.str_common_anonymous);
				bookEntry.bookStatus = "otherBook";
				bookEntry.bookType = 0;
				bookEntry.url = filePath;
				bookEntry.date = System.currentTimeMillis();
				// The sort key from BookIdUtil.getSortKey fills category, which is stored in
				// pyname and used for pinyin ordering.
				bookEntry.category = BookIdUtil.getSortKey(bookEntry.name, 100);
				bookEntry.sortType = 1;
				bookEntry.icon = iconStr;
				bookEntry.sortId = 1;
				bookEntry.size = 0;
				bookEntry.tag = "未分类";
				// The first character of the sort key becomes the index letter when it is A to Z,
				// so a key of sanguo gives S and a key starting with 3 gives #.
				String sortLetter = bookEntry.category.substring(0, 1).toUpperCase();
				if (sortLetter.matches("[A-Z]")) {
					bookEntry.sortLetter = sortLetter.toUpperCase();
				} else {
					bookEntry.sortLetter = "#";
				}
				// The insert result is not checked, so true is returned even if insertBook yields
				// null.
				this.insertBook(context, userId, bookEntry);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns false for a null or empty id or when no row exists. Otherwise the book counts as
	 * online unless its status is 本机, import, the str_common_disk resource text or wifibook.
	 */
	public boolean isOnlineBook(Context context, String bookId, String userId) {
		boolean result = false;
		if (bookId == null || bookId.equals("")) {
			return result;
		}
		BookEntry bookEntry = getBookByIdAndUser(context, bookId, userId);
		// Statuses not in this list, such as netDisk and the otherBook status written by
		// importLocalFile, make this return true.
		if (bookEntry != null && !"本机".equals(bookEntry.bookStatus)
				&& !"import".equals(bookEntry.bookStatus)
				&& !context.getResources().getString(R.string.str_common_disk).equals(bookEntry.bookStatus)
				&& !"wifibook".equals(bookEntry.bookStatus)) {
			result = true;
		}
		return result;
	}
}
