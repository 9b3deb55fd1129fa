/*
 * Lazily created single helper for the knowledge database at schema version 1, holding the create
 * statements for its five tables. KnowledgeProvider obtains it through the package-private
 * getInstance. Attention, Hot and Latest share one column set, Favorite adds a comments column
 * defaulting to 0, and Tag keeps a short set of its own. Every table has an autoincrement _id and
 * a curUserId column.
 */
package cn.velvinor.provider.knowledge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KnowledgeDatabaseHelper extends SQLiteOpenHelper {
	private static KnowledgeDatabaseHelper instance;

	/**
	 * Text of each CREATE TABLE statement, built once in the constructor and run only from
	 * onCreate.
	 */
	private final String knowledgeAttentionSql;
	private final String knowledgeFavoriteSql;
	private final String knowledgeHotSql;
	private final String knowledgeLatestSql;
	private final String knowledgeTagSql;

	private KnowledgeDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// publish and open default to 0 when an insert omits them.
		this.knowledgeAttentionSql = "CREATE TABLE knowledgeAttention (_id INTEGER primary key autoincrement,"
				+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50)," + "nickName varchar(50)," + "sort varchar(50),"
				+ "imgUrl varchar(200)," + "epubUrl varchar(200)," + "sourceUrl varchar(50)," + "publish INTEGER DEFAULT 0," + "open INTEGER DEFAULT 0,"
				+ "userLogo varchar(200)," + "richText varchar(50)," + "title varchar(300),curUserId varchar(50),packageSize varchar(50))";

		// Same columns as attention plus comments, a LONG defaulting to 0.
		this.knowledgeFavoriteSql = "CREATE TABLE knowledgeFavorite (_id INTEGER primary key autoincrement,"
				+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50)," + "nickName varchar(50)," + "sort varchar(50),"
				+ "imgUrl varchar(200)," + "epubUrl varchar(200)," + "sourceUrl varchar(50)," + "publish INTEGER DEFAULT 0," + "open INTEGER DEFAULT 0,"
				+ "userLogo varchar(200)," + "richText varchar(50),"
				+ "comments  LONG" + " DEFAULT 0,title varchar(300),curUserId varchar(50),packageSize varchar(50))";

		this.knowledgeHotSql = "CREATE TABLE knowledgeHot (_id INTEGER primary key autoincrement,"
				+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50)," + "nickName varchar(50)," + "sort varchar(50),"
				+ "imgUrl varchar(200)," + "epubUrl varchar(200)," + "sourceUrl varchar(50)," + "publish INTEGER DEFAULT 0," + "open INTEGER DEFAULT 0,"
				+ "userLogo varchar(200)," + "richText varchar(50),title varchar(300),curUserId varchar(50),packageSize varchar(50))";

		this.knowledgeLatestSql = "CREATE TABLE knowledgeLatest (_id INTEGER primary key autoincrement,"
				+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50)," + "nickName varchar(50)," + "sort varchar(50),"
				+ "imgUrl varchar(200)," + "epubUrl varchar(200)," + "sourceUrl varchar(50)," + "publish INTEGER DEFAULT 0," + "open INTEGER DEFAULT 0,"
				+ "userLogo varchar(200)," + "richText varchar(50),title varchar(300),curUserId varchar(50),packageSize varchar(50))";

		// Tag rows carry name, type and udate instead of the content columns.
		this.knowledgeTagSql = "CREATE TABLE knowledgeTag (_id INTEGER primary key autoincrement,"
				+ "id varchar(50)," + "name varchar(50)," + "udate varchar(50)," + "cdate varchar(50)," + "type varchar(50),curUserId varchar(50))";
	}

	/**
	 * Keeps the first context passed; every later call returns that instance.
	 */
	static KnowledgeDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KnowledgeDatabaseHelper(context, "knowledge", null, 1);
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database has no schema yet. The five statements run in this order on the
		// same db.
		db.execSQL(knowledgeTagSql);
		db.execSQL(knowledgeAttentionSql);
		db.execSQL(knowledgeFavoriteSql);
		db.execSQL(knowledgeLatestSql);
		db.execSQL(knowledgeHotSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all five tables and their rows on any version change, then recreates them.
		db.execSQL("DROP TABLE IF EXISTS knowledgeTag");
		db.execSQL("DROP TABLE IF EXISTS knowledgeAttention");
		db.execSQL("DROP TABLE IF EXISTS knowledgeLatest");
		db.execSQL("DROP TABLE IF EXISTS knowledgeFavorite");
		db.execSQL("DROP TABLE IF EXISTS knowledgeHot");
		// Rebuilds from the stored create statements. With the version fixed at 1, this runs only
		// after the version passed in getInstance is raised.
		onCreate(db);
	}

}
