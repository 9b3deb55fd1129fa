package cn.velvinor.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One thread's transaction over every database a provider has registered. A database joins the
 * session once; finish() commits (when marked successful) or rolls back all of them.
 */
public class DbSession {

	private final Map<String, SQLiteDatabase> databases = new LinkedHashMap<String, SQLiteDatabase>();
	private final boolean batch;
	private boolean dirty;
	private boolean successful;

	public DbSession(boolean batch) {
		this.batch = batch;
	}

	public boolean isBatch() {
		return batch;
	}

	/** Begins a transaction on db unless it already takes part in this session. */
	public void startTransactionForDb(SQLiteDatabase db, String name, SQLiteTransactionListener listener) {
		if (!databases.containsKey(name)) {
			db.beginTransactionWithListener(listener);
			databases.put(name, db);
		}
	}

	/** The database registered under name in this session, or null. */
	public SQLiteDatabase getDatabase(String name) {
		return databases.get(name);
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void markSuccessful() {
		successful = true;
	}

	/** Ends every transaction, last started first. */
	public void finish() {
		List<SQLiteDatabase> list = new ArrayList<SQLiteDatabase>(databases.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			SQLiteDatabase db = list.get(i);
			if (successful) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}
		databases.clear();
	}
}
