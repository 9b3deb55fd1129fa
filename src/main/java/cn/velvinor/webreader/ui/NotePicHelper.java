package cn.velvinor.webreader.ui;

import android.content.Context;

/**
 * Before a note picture is made: remembers which book it is for and counts the request in the
 * note statistics.
 */
public class NotePicHelper {
	/** The book whose notes the picture being made shows. */
	public static String bookId;
	public static String bookName;
	public static boolean isLocal;

	public static void prepare(Context context, String bookId, String bookName, boolean isLocal) {
		NotePicHelper.bookId = bookId;
		NotePicHelper.bookName = bookName;
		NotePicHelper.isLocal = isLocal;
		new NoteSyncManager(context).reportStatistics(bookId, bookName, isLocal ? "1" : "0");
	}
}
