package cn.velvinor.provider.webreader;

import android.net.Uri;

/** URIs of WebReaderEditProvider: edited notes and their pending cloud actions. */
public final class WebReaderEditContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.webreaderedit");
	public static final Uri EDIT_URI = Uri.withAppendedPath(CONTENT_URI, "bookNoteEdit");
	public static final Uri ACTION_URI = Uri.withAppendedPath(CONTENT_URI, "bookNoteEditAction");

	private WebReaderEditContract() {
	}
}
