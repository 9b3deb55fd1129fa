/*
 * Creates the SQLite table that stores one row of columns per transfer task, and rebuilds it from
 * scratch when the database version rises.
 */
package cn.velvinor.service.dulmgr.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The task table of TaskDao. */
public class TaskDbHelper extends SQLiteOpenHelper {
    public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iyd_dulmgr_task (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " task_id TEXT, task_type INTEGER, url TEXT, displayInList INTEGER, savePath TEXT, fileName TEXT,"
                + " taskName TEXT, notifyPrompt TEXT, totalSize INTEGER, completeSize INTEGER, task_state INTEGER,"
                + " uploadFilePath TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored task; no rows are carried to the new version.
        db.execSQL("DROP TABLE IF EXISTS iyd_dulmgr_task");
        onCreate(db);
    }
}
