package cn.velvinor.provider;

import android.net.Uri;

/** URIs of BookCityProvider (authority com.readingjoy.SWSW.bookcity). */
public final class BookCityContract {

	public static final String AUTHORITY = "com.readingjoy.SWSW.bookcity";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri BOOK_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");
	public static final Uri CHAPTER_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");
	/**
	 * The path segments match the helper's table names: tagList holds the folders and
	 * recommendList the reports.
	 */
	public static final Uri FOLDER_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");
	public static final Uri REPORT_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");
	public static final Uri CM_BOOK_URI = Uri.withAppendedPath(CONTENT_URI, "cmreaderList");

	private BookCityContract() {
	}
}
