package cn.velvinor.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Context whose databases live in the given directory (e.g. ".../databases/u1notecache") instead of
 * the app's database directory. When that directory cannot be made, a directory of the same name
 * under the app's database directory is used.
 */
public class DatabaseContext extends ContextWrapper {

	private final File dir;

	public DatabaseContext(Context base, String path) {
		super(base);
		File d = new File(path);
		if (!d.isDirectory() && !d.mkdirs()) {
			d = new File(base.getDatabasePath(d.getName()).getParentFile(), d.getName());
			d.mkdirs();
		}
		this.dir = d;
	}

	@Override
	public File getDatabasePath(String name) {
		return new File(dir, name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
	}
}
