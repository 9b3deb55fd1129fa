/*
 * Lazily created single helper that opens the iydpay database at schema version 2 and holds the
 * payment table's create statement. An upgrade drops the table with all its rows and builds it
 * again.
 */
package cn.velvinor.provider.iydpay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaymentDatabaseHelper extends SQLiteOpenHelper {
	private static PaymentDatabaseHelper instance;

	private final String createTableSql;

	private PaymentDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.createTableSql = "CREATE TABLE payment ( _id INTEGER primary KEY autoincrement,key varchar(512),value Blob," + "createTime LONG,etag varchar(256)," + "expires varchar(64),lastmodified varchar(64));";
	}

	/**
	 * Keeps the first context passed; every later call returns that same instance whatever context
	 * it gives.
	 */
	public static PaymentDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentDatabaseHelper(context, "iydpay", null, 2);
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS payment");
		onCreate(db);
	}

}
