/*
 * Creates and upgrades the Cloud.db SQLite database that holds the cloud-sync tables: versions,
 * settings, shelf entries, shelf menus, book covers, reading positions, manual bookmarks, notes
 * and knowledge-base favorites. getInstance shares one helper. onCreate builds all nine tables,
 * and onUpgrade drops the same nine and then calls onCreate, so the two lists must stay in step.
 * Table names come from CloudUris, the same constants CloudProvider matches URIs against.
 */
package cn.velvinor.provider.cloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDbHelper extends SQLiteOpenHelper {

    private static CloudDbHelper instance;

    /**
     * Moving this past 12 runs onUpgrade on existing databases, which erases the rows of every
     * table.
     */
    private static int version = 12;

    private CloudDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    /**
     * The first call's context builds the helper; later calls return that instance and ignore
     * their context.
     */
    public static CloudDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDbHelper(context, CloudUris.CLOUD_DB_NAME, null, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables are created in one try block. If one statement throws, the tables after it
        // are skipped, and the error is printed and rethrown so the creation is not committed.
        try {
            // Holds a version number for each userid and name; a row inserted without one reads
            // back as -1.
            String sql = "CREATE TABLE " + CloudUris.VERSION_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userid varchar(128),name varchar(128),version INTEGER default -1"
                    + ");";
            db.execSQL(sql);

            // 云设置
            sql = "CREATE TABLE " + CloudUris.CLOUD_SETTING_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userid varchar(128),name varchar(128),oldvalue varchar(128),newvalue varchar(128)"
                    + ");";
            db.execSQL(sql);

            // 书架
            sql = "CREATE TABLE " + CloudUris.SHELFDATA_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userid varchar(128),resId varchar(255),resName varchar(255),sortId INTEGER,sortName varchar(255),action varchar(32),path varchar(255)"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE " + CloudUris.SHELF_MENU_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userid varchar(128),id varchar(255),name varchar(255),action varchar(255),issync INTEGER,version INTEGER,color varchar,background varchar"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE " + CloudUris.BOOK_COVER_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userid varchar(128),bookid varchar(255),url varchar(255)" + ");";
            db.execSQL(sql);

            // 阅读位置
            sql = "CREATE TABLE " + CloudUris.AUTO_BOOKMARK_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userId varchar(128),bookId varchar(255),localValue TEXT,cloudValue TEXT,action varchar(32)"
                    + ");";
            // localValue and cloudValue keep the local and the cloud form of a reading position
            // side by side, as TEXT.
            db.execSQL(sql);

            // 手动书签
            sql = "CREATE TABLE " + CloudUris.MANUAL_BOOKMARK_TABLE_NAME
                    + " (_id INTEGER primary KEY autoincrement,"
                    + "userId varchar(128),bookId varchar(255),resourceName varchar(255),"
                    + "chapterId varchar(255),chapterName varchar(255),chapterPoint INTEGER,"
                    + "percent FLOAT,type INTEGER,desc TEXT,createTime INTEGER,action varchar(32)"
                    + ");";
            // percent is FLOAT, and createTime and chapterPoint are INTEGER; all other bookmark
            // fields are text.
            db.execSQL(sql);

            // 云笔记
            sql = "CREATE TABLE " + CloudUris.NOTES_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userId VARCHAR(128),clientUUID VARCHAR(128) NULL,serverUUID VARCHAR(128) NULL,"
                    + "bookmarkIdRef INTEGER,bookId VARCHAR(128),resourceName VARCHAR(128),"
                    + "chapterId VARCHAR(128),chapterName VARCHAR(128),action VARCHAR(32),"
                    + "startOffset INTEGER,endOffset INTEGER,keyword TEXT,richKeyword TEXT,"
                    + "createDate DOUBLE,type VARCHAR(32),color VARCHAR(32),"
                    + "alpha REAL,comment TEXT,operateId TEXT,noteStart INTEGER,noteEnd INTEGER,"
                    + "percent FLOAT,"
                    + "cloudStartOffset INTEGER,cloudEndOffset INTEGER,cloudKeyword TEXT,"
                    + "cloudCreateDate DOUBLE,cloudType VARCHAR(32),cloudColor VARCHAR(32),"
                    + "cloudAlpha REAL,cloudComment TEXT" + ");";
            // Most editable note fields have a cloud-prefixed twin (startOffset and
            // cloudStartOffset, keyword and cloudKeyword, color and cloudColor, and so on), so one
            // row carries both copies. clientUUID and serverUUID may be NULL.
            db.execSQL(sql);

            // 知识库收藏

            sql = "CREATE TABLE " + CloudUris.KNOWLEDGE_FAVORITE
                    + " (_id INTEGER primary key autoincrement," + "id varchar(300),"
                    + "state varchar(50),cdate varchar(50),curUserId varchar(50))";

            // Unlike the other tables, this one names its user column curUserId and stores cdate
            // as text.
            db.execSQL(sql);

        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            // oldVersion and newVersion are ignored: every upgrade drops each table and rebuilds
            // it empty. A table added to onCreate also needs a DROP here. Otherwise its CREATE
            // TABLE, which has no IF NOT EXISTS, throws on upgrade because the table is still
            // there.
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.VERSION_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.CLOUD_SETTING_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.SHELFDATA_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.SHELF_MENU_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.BOOK_COVER_TABLE_NAME);

            // 阅读位置
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.AUTO_BOOKMARK_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.MANUAL_BOOKMARK_TABLE_NAME);

            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.NOTES_TABLE_NAME); // 云笔记

            // 知识库收藏
            db.execSQL("DROP TABLE IF EXISTS " + CloudUris.KNOWLEDGE_FAVORITE);

            onCreate(db);

        } catch (SQLException e) {
            e.printStackTrace();
            // Rethrowing aborts the upgrade transaction, so a failed rebuild leaves the old tables
            // and the stored version in place.
            throw e;
        }
    }

}
