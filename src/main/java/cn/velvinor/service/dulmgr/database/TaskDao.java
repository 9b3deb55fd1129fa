/*
 * Persists download tasks in one SQLite table, iyd_dulmgr_task, and maps each row to and from a
 * DownloadTask by column name. A single lazily created instance owns the TaskDbHelper. Every
 * public method, getInstance included, locks the same Object.class monitor, so reads and writes
 * from different threads run one at a time. Each method opens a database, runs one query or write,
 * and closes the cursor and database in a finally block. The three writing methods then call
 * notifyChange on the shared uri. Errors are printed and swallowed: lookups yield null, list
 * queries yield null or a partial list, and deleteTask returns false.
 */
package cn.velvinor.service.dulmgr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.service.dulmgr.sqlite.TaskDbHelper;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * 任务数据库
 */
public class TaskDao {

    /**
     * Created on the first getInstance call and kept for the life of the process; the constructor
     * is private, so this is the only instance.
     */
    private static TaskDao instance = null;

    /**
     * Context from the first getInstance call; later callers' contexts are ignored. Used only to
     * reach the ContentResolver for change notifications.
     */
    private Context context = null;

    /**
     * Opens the database for every call; each method asks it for a fresh readable or writable
     * handle rather than keeping one open.
     */
    private TaskDbHelper dbHelper = null;

    /**
     * Only ever passed to notifyChange, after insert, update and delete, so observers registered
     * on this uri learn that the task table may have changed.
     */
    public static final Uri uri = Uri
            .parse("content://cn.velvinor.service.dulmgr.iydDulMgr");

    private TaskDao(Context context) {
        this.context = context;
        // The helper is given the database file name, no cursor factory, and schema version 2.
        dbHelper = new TaskDbHelper(context, "iydDulMgr.db", null,
                2);
    }

    /**
     * 获取Dao实例
     *
     * @param context 上下文
     * @return Dao实例
     */
    public static TaskDao getInstance(Context context) {
        // Locking Object.class makes the null check and the creation atomic, so two threads racing
        // here still get one instance. The same monitor guards every database method below.
        synchronized (Object.class) {
            // Only the first call builds the DAO; later calls return it unchanged, whatever
            // context they pass.
            if (instance == null) {
                instance = new TaskDao(context);
            }
            return instance;
        }
    }

    /**
     * Deletes every row whose task_id equals taskId and reports true unless an exception is
     * thrown. A delete that matches no row still returns true, because the affected-row count is
     * not checked.
     */
    public boolean deleteTask(String taskId) {
        boolean result = true;
        SQLiteDatabase db = null;
        // The lock is held through the delete and the notification, so no read can see the table
        // mid-delete.
        synchronized (Object.class) {
            try {
                db = dbHelper.getWritableDatabase();
                String where = "task_id=?";
                db.delete("iyd_dulmgr_task", where, new String[]{taskId});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (db != null) {
                    db.close();
                }
                // Placed in finally, so observers are notified after failed deletes too, not only
                // after successful ones.
                context.getContentResolver().notifyChange(uri, null);
            }
            // The return sits inside the synchronized block, so the lock is released only after
            // the connection is closed and observers are notified.
            return result;
        }
    }

    /**
     * 通过ID获取任务
     *
     * @param id 任务ID
     * @return 获取到的任务，不存在则返回null
     */
    public DownloadTask getTaskById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DownloadTask task = null;
        // Shares the class-wide lock, so a lookup cannot interleave with an insert, update or
        // delete running on another thread.
        synchronized (Object.class) {
            try {
                db = dbHelper.getReadableDatabase();
                // A null column list selects every column, which the getColumnIndex lookups below
                // rely on.
                cursor = db.query("iyd_dulmgr_task", null, "task_id=?",
                        new String[]{id}, null, null, null);
                // Only the first matching row is read; if several rows share a task_id the rest
                // are ignored. An empty result leaves task null.
                if (cursor != null && cursor.moveToFirst()) {
                    task = new DownloadTask();
                    task.setTaskId(cursor.getString(cursor
                            .getColumnIndex("task_id")));
                    task.setTaskType(cursor.getInt(cursor
                            .getColumnIndex("task_type")));
                    task.setUrl(cursor.getString(cursor
                            .getColumnIndex("url")));
                    task.setDownloadSavePath(cursor.getString(cursor
                            .getColumnIndex("savePath")));
                    task.setFileName(cursor.getString(cursor
                            .getColumnIndex("fileName")));
                    task.setTaskName(cursor.getString(cursor
                            .getColumnIndex("taskName")));
                    task.setDisplayInList(cursor.getInt(cursor
                            .getColumnIndex("displayInList")));
                    task.setNotifyPrompt(cursor.getString(cursor
                            .getColumnIndex("notifyPrompt")));
                    task.setTotalSize(cursor.getLong(cursor
                            .getColumnIndex("totalSize")));
                    task.setCompleteSize(cursor.getLong(cursor
                            .getColumnIndex("completeSize")));
                    task.setTaskState(cursor.getInt(cursor
                            .getColumnIndex("task_state")));
                    task.setUploadFilePath(cursor.getString(cursor
                            .getColumnIndex("uploadFilePath")));
                    task.setCreateTime(cursor.getLong(cursor
                            .getColumnIndex("create_time")));
                    cursor.close();
                } else {
                    task = null;
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Returns null when no row matches or when opening or querying the database throws
            // before a task is built.
            return task;
        }
    }

    /**
     * 根据地址获取下载任务，跳过状态为130的任务
     *
     * @param url 地址
     * @return 获取到的任务，不存在则返回null
     */
    public DownloadTask getTaskByUrl(String url) {
        SQLiteDatabase db = null;
        DownloadTask task = null;
        Cursor cursor = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query("iyd_dulmgr_task", null, "url=?",
                        new String[]{url}, null, null, null);
                // Rows are scanned in the order the query returns them until one qualifies,
                // because any matching row may be skipped by the state test below.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // A row whose task_state is 130 is passed over. For rows with states 130
                        // then 2, the first is skipped and the second is returned; if every match
                        // has state 130, or none matches, the result is null.
                        if (130 == cursor
                                .getInt(cursor.getColumnIndex("task_state"))) {
                            // Resets task so that a skipped row never leaves a value behind; the
                            // loop then moves on to the next row.
                            task = null;
                        } else {
                            task = new DownloadTask();
                            task.setTaskId(cursor.getString(cursor
                                    .getColumnIndex("task_id")));
                            task.setTaskType(cursor.getInt(cursor
                                    .getColumnIndex("task_type")));
                            task.setUrl(cursor.getString(cursor
                                    .getColumnIndex("url")));
                            task.setDownloadSavePath(cursor.getString(cursor
                                    .getColumnIndex("savePath")));
                            task.setDisplayInList(cursor.getInt(cursor
                                    .getColumnIndex("displayInList")));
                            task.setFileName(cursor.getString(cursor
                                    .getColumnIndex("fileName")));
                            task.setTaskName(cursor.getString(cursor
                                    .getColumnIndex("taskName")));
                            task.setNotifyPrompt(cursor.getString(cursor
                                    .getColumnIndex("notifyPrompt")));
                            task.setTotalSize(cursor.getLong(cursor
                                    .getColumnIndex("totalSize")));
                            task.setCompleteSize(cursor.getLong(cursor
                                    .getColumnIndex("completeSize")));
                            task.setTaskState(cursor.getInt(cursor
                                    .getColumnIndex("task_state")));
                            task.setUploadFilePath(cursor.getString(cursor
                                    .getColumnIndex("uploadFilePath")));
                            task.setCreateTime(cursor.getLong(cursor
                                    .getColumnIndex("create_time")));
                            // Stops at the first row whose state is not 130, so later rows with
                            // the same url are never read.
                            break;
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return task;
        }
    }

    /**
     * 根据文件名获取下载任务
     *
     * @param fileName 文件名
     * @return 获取到的任务，没有则返回null
     */
    public DownloadTask getTaskByFileName(String fileName) {
        SQLiteDatabase db = null;
        DownloadTask task = null;
        Cursor cursor = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query("iyd_dulmgr_task", null, "fileName=?",
                        new String[]{fileName}, null, null, null);
                // Like getTaskById, only the first row with this fileName is used; any further
                // rows with the same name are ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    task = new DownloadTask();
                    task.setTaskId(cursor.getString(cursor
                            .getColumnIndex("task_id")));
                    task.setTaskType(cursor.getInt(cursor
                            .getColumnIndex("task_type")));
                    task.setUrl(cursor.getString(cursor
                            .getColumnIndex("url")));
                    task.setDownloadSavePath(cursor.getString(cursor
                            .getColumnIndex("savePath")));
                    task.setDisplayInList(cursor.getInt(cursor
                            .getColumnIndex("displayInList")));
                    task.setFileName(cursor.getString(cursor
                            .getColumnIndex("fileName")));
                    task.setTaskName(cursor.getString(cursor
                            .getColumnIndex("taskName")));
                    task.setNotifyPrompt(cursor.getString(cursor
                            .getColumnIndex("notifyPrompt")));
                    task.setTotalSize(cursor.getLong(cursor
                            .getColumnIndex("totalSize")));
                    task.setCompleteSize(cursor.getLong(cursor
                            .getColumnIndex("completeSize")));
                    task.setTaskState(cursor.getInt(cursor
                            .getColumnIndex("task_state")));
                    task.setUploadFilePath(cursor.getString(cursor
                            .getColumnIndex("uploadFilePath")));
                    task.setCreateTime(cursor.getLong(cursor
                            .getColumnIndex("create_time")));
                    cursor.close();
                } else {
                    task = null;
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Null when no row has this fileName or when the query fails before a row is read.
            return task;
        }
    }

    /**
     * 增加新任务
     *
     * @param task 欲添加的任务
     */
    public void insertTask(DownloadTask task) {
        SQLiteDatabase db = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getWritableDatabase();
                // Every column in the table is written from the task's getters, so the object must
                // be fully filled in before the call; any unset fields are stored as whatever
                // their getters return.
                ContentValues values = new ContentValues();
                values.put("task_id", task.getTaskId());
                values.put("task_type", task.getTaskType());
                values.put("url", task.getUrl());
                values.put("displayInList", task.getDisplayInList());
                values.put("savePath", task.getDownloadSavePath());
                values.put("fileName", task.getFileName());
                values.put("taskName", task.getTaskName());
                values.put("notifyPrompt", task.getNotifyPrompt());
                values.put("totalSize", task.getTotalSize());
                values.put("completeSize", task.getCompleteSize());
                values.put("task_state", task.getTaskState());
                values.put("uploadFilePath", task.getUploadFilePath());
                values.put("create_time", task.getCreateTime());
                // The row id returned by insert is not checked, and nothing is returned, so
                // callers cannot tell from this method whether a row was added.
                db.insert("iyd_dulmgr_task", null, values);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
                // Runs in finally, so observers on uri are told of a change whether or not the
                // insert succeeded.
                context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    /**
     * 更新任务，以ID匹配
     *
     * @param task 欲修改的任务，其所有属性将被更新
     */
    public void updateTask(DownloadTask task) {
        SQLiteDatabase db = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // All columns, task_id included, are rewritten, so this replaces the whole stored
                // row with the object's current state, not only the fields that changed.
                values.put("task_id", task.getTaskId());
                values.put("task_type", task.getTaskType());
                values.put("url", task.getUrl());
                values.put("displayInList", task.getDisplayInList());
                values.put("savePath", task.getDownloadSavePath());
                values.put("fileName", task.getFileName());
                values.put("taskName", task.getTaskName());
                values.put("notifyPrompt", task.getNotifyPrompt());
                values.put("totalSize", task.getTotalSize());
                values.put("completeSize", task.getCompleteSize());
                values.put("task_state", task.getTaskState());
                values.put("uploadFilePath", task.getUploadFilePath());
                values.put("create_time", task.getCreateTime());
                // Matches on the task's own id. If no row has that id, nothing is written and no
                // row is inserted in its place.
                db.update("iyd_dulmgr_task", values, "task_id=?",
                        new String[]{task.getTaskId()});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
                // Notifies observers after every call, even one that changed no row or threw.
                context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    /**
     * 获取所有任务
     *
     * @return 任务列表对象，出错时可能为null
     */
    public List<DownloadTask> getAllTasks() {
        SQLiteDatabase db = null;
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query("iyd_dulmgr_task", null, null, null, null,
                        null, null);
                // The list is created only after the query succeeds, so a failure while opening or
                // querying returns null. A failure while reading rows returns the rows collected
                // so far. An empty table gives an empty list.
                tasks = new ArrayList<DownloadTask>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DownloadTask task = new DownloadTask();
                        task.setTaskId(cursor.getString(cursor
                                .getColumnIndex("task_id")));
                        task.setTaskType(cursor.getInt(cursor
                                .getColumnIndex("task_type")));
                        task.setUrl(cursor.getString(cursor
                                .getColumnIndex("url")));
                        task.setDownloadSavePath(cursor.getString(cursor
                                .getColumnIndex("savePath")));
                        task.setDisplayInList(cursor.getInt(cursor
                                .getColumnIndex("displayInList")));
                        task.setFileName(cursor.getString(cursor
                                .getColumnIndex("fileName")));
                        task.setTaskName(cursor.getString(cursor
                                .getColumnIndex("taskName")));
                        task.setNotifyPrompt(cursor.getString(cursor
                                .getColumnIndex("notifyPrompt")));
                        task.setTotalSize(cursor.getLong(cursor
                                .getColumnIndex("totalSize")));
                        task.setCompleteSize(cursor.getLong(cursor
                                .getColumnIndex("completeSize")));
                        task.setTaskState(cursor.getInt(cursor
                                .getColumnIndex("task_state")));
                        task.setUploadFilePath(cursor.getString(cursor
                                .getColumnIndex("uploadFilePath")));
                        task.setCreateTime(cursor.getLong(cursor
                                .getColumnIndex("create_time")));
                        tasks.add(task);
                    }
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Tasks appear in the order SQLite returns them; the query asks for no sort.
            return tasks;
        }
    }

    /**
     * 获取displayInList为21的任务
     *
     * @return 任务列表对象，出错时可能为null
     */
    public List<DownloadTask> getDisplayTasks() {
        SQLiteDatabase db = null;
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        synchronized (Object.class) {
            try {
                db = dbHelper.getReadableDatabase();
                String selection = "displayInList=?";
                // The value is bound as the string "21" and compared to the displayInList column,
                // so only rows whose displayInList equals 21 are returned.
                String[] selectionArgs = new String[]{"21"};
                cursor = db.query("iyd_dulmgr_task", null, selection, selectionArgs, null, null, null);
                tasks = new ArrayList<DownloadTask>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DownloadTask task = new DownloadTask();
                        task.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));
                        task.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));
                        task.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        task.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
                        task.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));
                        task.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                        task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
                        task.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));
                        task.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
                        task.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));
                        task.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));
                        task.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));
                        task.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                        tasks.add(task);
                    }
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // As with getAllTasks: null if the query itself fails, an empty list when no row
            // matches, and otherwise the matching rows in the order SQLite returns them.
            return tasks;
        }
    }
}
