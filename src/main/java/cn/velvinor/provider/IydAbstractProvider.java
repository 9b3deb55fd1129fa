package cn.velvinor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's providers: every insert, update, delete and bulk insert runs inside one
 * transaction over the registered databases, and observers are notified once after the commit.
 */
public abstract class IydAbstractProvider extends ContentProvider implements SQLiteTransactionListener {

	/** Rows written in a bulk insert before other threads get a chance at the lock. */
	private static final int BULK_YIELD_EVERY = 50;

	private final Map<String, SQLiteOpenHelper> databases = new HashMap<String, SQLiteOpenHelper>();
	private SQLiteOpenHelper openHelper;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The helper of this provider, created on first use through createOpenHelper. */
	public synchronized SQLiteOpenHelper getOpenHelper() {
		if (openHelper == null) {
			openHelper = createOpenHelper(getContext());
		}
		return openHelper;
	}

	/** Adds (or replaces) a database that takes part in every transaction of this provider. */
	protected void registerDatabase(SQLiteOpenHelper helper, String name) {
		if (helper == null || name == null) {
			return;
		}
		synchronized (databases) {
			databases.put(name, helper);
		}
	}

	protected abstract SQLiteOpenHelper createOpenHelper(Context context);

	protected abstract ThreadLocal<DbSession> getTransactionHolder();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	protected abstract boolean yieldTransaction(DbSession session);

	protected abstract void notifyChange();

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DbSession session = startTransaction(false);
		try {
			Uri result = insertInTransaction(uri, values);
			if (result != null) {
				session.markDirty();
			}
			session.markSuccessful();
			return result;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		DbSession session = startTransaction(false);
		try {
			int count = updateInTransaction(uri, values, selection, selectionArgs);
			if (count > 0) {
				session.markDirty();
			}
			session.markSuccessful();
			return count;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DbSession session = startTransaction(false);
		try {
			int count = deleteInTransaction(uri, selection, selectionArgs);
			if (count > 0) {
				session.markDirty();
			}
			session.markSuccessful();
			return count;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		DbSession session = startTransaction(true);
		try {
			int count = 0;
			for (ContentValues cv : values) {
				if (insertInTransaction(uri, cv) != null) {
					count++;
					session.markDirty();
				}
				if (count > 0 && count % BULK_YIELD_EVERY == 0) {
					yieldTransaction(session);
				}
			}
			session.markSuccessful();
			return count;
		} finally {
			endTransaction(true);
		}
	}

	/** Opens this thread's session (or joins the running one) over every registered database. */
	private DbSession startTransaction(boolean batch) {
		ThreadLocal<DbSession> holder = getTransactionHolder();
		DbSession session = holder.get();
		if (session == null) {
			session = new DbSession(batch);
			holder.set(session);
		}
		Map<String, SQLiteOpenHelper> copy;
		synchronized (databases) {
			copy = new HashMap<String, SQLiteOpenHelper>(databases);
		}
		try {
			for (Map.Entry<String, SQLiteOpenHelper> e : copy.entrySet()) {
				session.startTransactionForDb(e.getValue().getWritableDatabase(), e.getKey(), this);
			}
		} catch (RuntimeException ex) {
			endTransaction(batch);
			throw ex;
		}
		return session;
	}

	/** Commits (or rolls back) the session that batch opened, then notifies if rows changed. */
	private void endTransaction(boolean batch) {
		ThreadLocal<DbSession> holder = getTransactionHolder();
		DbSession session = holder.get();
		if (session == null || (session.isBatch() && !batch)) {
			return;
		}
		holder.set(null);
		session.finish();
		if (session.isDirty()) {
			notifyChange();
		}
	}
}
