/*
 * Opens a per-user SQLite file holding the bookNoteEdit table, and keeps one cached helper that is
 * replaced when the composed file name changes. onCreate and onUpgrade both run the same CREATE
 * TABLE IF NOT EXISTS statement, so an upgrade adds the table when it is absent and leaves
 * existing rows alone.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserManager;

public class BookNoteEditDbHelper extends SQLiteOpenHelper {

	private static BookNoteEditDbHelper instance;
	private final String createTableSql =
	"CREATE TABLE IF NOT EXISTS [bookNoteEdit] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[bookId] VARCHAR  NULL,[clientId] VARCHAR DEFAULT '0' ,[serverId] VARCHAR"
			+ " DEFAULT '0' ,[htmlPath] VARCHAR  NOT NULL,[bookname] VARCHAR NOT NULL,"
			+ "[eidtDate] LONG ,[cloudPath] VARCHAR  ,[isUpload] VARCHAR   )";
	
	public BookNoteEditDbHelper(Context context, String databaseName,int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}
	
	public static BookNoteEditDbHelper getInstance(Context context)
    {
		// The file name is the UserManager.getUSER() value followed by a fixed suffix, so a user
		// value of 7 gives 7subscriptionwebreaderedit.db.
		String newUser = UserManager.getUSER() + "subscriptionwebreaderedit.db";
			
		// The helper is recreated when the current user's file name differs from the open one.
		if(instance == null || !newUser.equals(instance.getDatabaseName()))
    	{
    		instance = new BookNoteEditDbHelper(context, newUser, 1);
    	}
    
        return instance;
    	
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
