package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.webreader.WebReaderEditContract;

/**
 * Edited notes of web books over WebReaderEditProvider: the notes (bookNoteEdit) and the actions
 * waiting for cloud sync (bookNoteEditAction, with doAction).
 */
public class NoteDatabase {

	private static NoteDatabase instance;

	public static synchronized NoteDatabase getInstance() {
		if (instance == null) {
			instance = new NoteDatabase();
		}
		return instance;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	private long insertInto(Uri uri, ContentValues values) {
		try {
			Uri row = resolver().insert(uri, values);
			return row == null ? -1 : ContentUris.parseId(row);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private int updateIn(Uri uri, ContentValues values, String where, String[] args) {
		try {
			return resolver().update(uri, values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Adds a note; its row id, or -1. */
	public long insert(ContentValues values) {
		return insertInto(WebReaderEditContract.EDIT_URI, values);
	}

	/** Queues a sync action (values carry doAction); its row id, or -1. */
	public long saveValues(ContentValues values) {
		return insertInto(WebReaderEditContract.ACTION_URI, values);
	}

	public int update(ContentValues values, String where, String[] args) {
		return updateIn(WebReaderEditContract.EDIT_URI, values, where, args);
	}

	/** Updates the queued sync action of the matching note. */
	public int updateSync(ContentValues values, String where, String[] args) {
		return updateIn(WebReaderEditContract.ACTION_URI, values, where, args);
	}
}
