package cn.velvinor.provider.webreader;

import android.net.Uri;

/** URIs of WebReaderProvider: notes/bookmarks of web books and the images in notes. */
public final class NoteProviderUri {

	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.webreader");
	public static final Uri NOTE_URI = Uri.withAppendedPath(CONTENT_URI, "web_bookmark");
	public static final Uri IMAGE_URI = Uri.withAppendedPath(CONTENT_URI, "web_bookmark_image");

	private NoteProviderUri() {
	}
}
