/*
 * Static helpers for the member shelf. They pick a placeholder icon from a book's url extension,
 * build checked and pressed state drawables, broadcast a shelf refresh, store download ids per
 * member book, and insert a bought book into the shelf database and cache. The three download-id
 * methods share the "MemberBookListDownloadId" preference file: saveDownloadId writes to it,
 * getDownloadId reads from it and clearDownloadIds empties it. addToShelf also asks the live
 * MemberShelfView, if there is one, to refresh.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Locale;

public class MemberShelfUtils {
	/**
	 * 获取文件图标
	 */
	public static Drawable getFileIcon(Context context, BookEntry bookEntry) {
		// Suffixes of the lowercased url are tested in a fixed order: pictures, mp3, video, html,
		// apk, then readable formats. The first match wins. For example, "Book.EPUB" lowercases to
		// "book.epub" and gets default_image_small.
		Drawable drawable = null;
		if (drawable == null) {
			try {
				if ((bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith(".png"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".jpg"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".gif")))
					drawable = context.getResources().getDrawable(
							R.drawable.default_pic);
				else if (bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith(".mp3"))
					drawable = context.getResources().getDrawable(
							R.drawable.default_music);
				else if ((bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith(".mp4"))
						|| (bookEntry.url.toLowerCase().endsWith(".rm")))
					drawable = context.getResources().getDrawable(
							R.drawable.default_video);
				else if ((bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith("html"))
						|| (bookEntry.url.toLowerCase().endsWith(".htm")))
					drawable = context.getResources().getDrawable(
							R.drawable.default_html);
				else if (bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith(".apk"))
					drawable = context.getResources().getDrawable(
							R.drawable.default_apk);
				else if ((bookEntry.url.toLowerCase(Locale.getDefault())
						.endsWith(".txt"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".epub"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".pdf"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".umd"))
						|| (bookEntry.url.toLowerCase(Locale.getDefault())
								.endsWith(".iyde"))) {
					drawable = context
							.getResources()
							.getDrawable(R.drawable.default_image_small);
				} else if (context.getResources()
						.getString(R.string.str_common_local)
						.equals(bookEntry.bookStatus)
						|| "import".equals(bookEntry.bookStatus)) {
					// Unmatched urls get default_other only when the status is "import" or equals
					// the localized str_common_local text; any other status gets
					// default_image_small.
					drawable = context.getResources().getDrawable(
							R.drawable.default_other);
				} else {
					drawable = context.getResources().getDrawable(
							R.drawable.default_image_small);
				}
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError, drawable is still null, so callers can receive null.
				// Other exceptions, such as a null url, fall back to default_image_small.
				System.gc();
			} catch (Exception e) {
				drawable = context.getResources().getDrawable(
						R.drawable.default_image_small);
			}
		}
		return drawable;
	}

	/**
	 * StateListDrawable uses the first entry whose states all match. Unchecked and enabled gives
	 * normal, checked and enabled gives selected, and a disabled view matches neither entry.
	 */
	public static Drawable createCheckedSelector(Drawable normal,
			Drawable selected) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_enabled }, normal);
		drawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, selected);
		return drawable;
	}

	public static StateListDrawable createPressedSelector(Context context,
			Drawable normal, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		// An empty state set matches every state, so it has to come after the pressed entry, or
		// pressed would never be shown.
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * Any receiver registered for this action gets isDataChanged as a boolean extra.
	 */
	public static void sendRefreshBroadcast(Context context,
			boolean isDataChanged) {
		Intent intent = new Intent();
		intent.setAction("com.readingjoy.member_refresh_shelf");
		intent.putExtra("isDataChanged", isDataChanged);
		context.sendBroadcast(intent);
	}

	/**
	 * Removes every saved download id, not only one book's.
	 */
	public static void clearDownloadIds(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MemberBookListDownloadId", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Does nothing for null info or when the current user already has this book id. Otherwise it
	 * builds a "buy" entry with url "save", size 0 and the current time as its date. It writes the
	 * entry to BookDao, then to the cache, then posts a refresh.
	 */
	public static void addToShelf(BookInfo info) {
		if(info != null)
		{
			BookDao dao = new BookDao();
			if(dao.getBookInfo(ReadingJoyApp.appInstance, info.bookId, UserManager.getUSER()) == null){
				BookEntry bookEntry = new BookEntry();
				bookEntry.bookId = info.bookId;
				bookEntry.name = info.name;
				bookEntry.author = info.author;
				bookEntry.bookStatus = "buy";

				bookEntry.bookType = 0;
				bookEntry.url = "save";
				bookEntry.date = System.currentTimeMillis();
				bookEntry.sortType = 0;
				bookEntry.icon = info.icon;
				bookEntry.cover = info.cover;
				bookEntry.summary = info.summary;
				bookEntry.sortId = 1;
				bookEntry.tag = "\u672a\u5206\u7c7b";
				bookEntry.category = BookIdUtil.getSortKey(bookEntry.name, 100);
				bookEntry.publisher = "";
				// Uses the first character of the category, uppercased, when it is A to Z and "#"
				// otherwise. For example, "zhang" gives "Z" and "3ti" gives "#".
				String sortLetter = bookEntry.category.substring(0, 1).toUpperCase();
				if(sortLetter.matches("[A-Z]")) {
					bookEntry.sortLetter = sortLetter.toUpperCase();
				} else {
					bookEntry.sortLetter = "#";
				}
				bookEntry.size = 0;
				dao.insertBook(ReadingJoyApp.appInstance ,
						UserManager.getUSER(), bookEntry);
				BookCacheManager.getInstance(ReadingJoyApp.appInstance)
						.addBook(bookEntry);
				if(MemberShelfView.instance != null)
				{
					MemberShelfView.instance.postRefresh();
				}
			}
		}
	}


	/**
	 * Saving again for the same member_book_id overwrites the earlier id.
	 */
	public static void saveDownloadId(Context context,String member_book_id,long download_id ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MemberBookListDownloadId", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(member_book_id, download_id);
		editor.commit();
	}
	/**
	 * Returns -1 when no id has been saved under this key.
	 */
	public static long getDownloadId(Context context,String bookEntry) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MemberBookListDownloadId", 0);
		return sharedPreferences.getLong(bookEntry, -1);
	}
}
