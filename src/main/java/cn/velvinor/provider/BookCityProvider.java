/*
 * Content provider over a SQLite database named bookcity with six tables. query, insert, update
 * and delete act only on each table's base URI (codes 1000 through 6000). For other matched
 * patterns, query returns null and writes change nothing. Writes are the *InTransaction overrides
 * of IydAbstractProvider and, like query, use a writable database cached per thread in dbHolder.
 * Any write that changes rows notifies observers of BookCityContract.CONTENT_URI.
 */
package cn.velvinor.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class BookCityProvider extends IydAbstractProvider {
	
	/**
	 * Database file name, and also the key used to register the helper and to fetch the database
	 * from a session in yieldTransaction.
	 */
	private static String bookCityName = "bookcity";	//<Provider>标签 name
	  /**
	   * Table names; each one maps to one base URI code in the matcher.
	   */
	  private static String mybooksTable = "mybooks";		//表名
	  private static String chapterlistTable = "chapterlist";	//表名
	  private static String mylistTable = "mylist";				//表名
	  private static String recommendListTable = "recommendList";	//表名
	  private static String tagListTable = "tagList";			//表名
	  private static String cmreaderListTable = "cmreaderList";			//表名
	  
	  /**
	   * Per-thread DbSession handed to the base class through getTransactionHolder, so each
	   * calling thread has its own session.
	   */
	  private final ThreadLocal<DbSession> transactionHolder = new ThreadLocal();	//事务类记录
	  /**
	   * Per-thread writable connection, filled on a thread's first query or write and never
	   * cleared in this class.
	   */
	  private final ThreadLocal<SQLiteDatabase> dbHolder = new ThreadLocal();		//数据库连接记录
	  private final ThreadLocal<BookCityDbHelper> helperHolder = new ThreadLocal();	//BookCityDbHelper记录类
	  
	  /**
	   * -1 is UriMatcher.NO_MATCH. Codes are grouped by thousands per table (1xxx mybooks up to
	   * 6xxx cmreaderList), where x000 is the whole table and x001 a numeric row id.
	   */
	  private static final UriMatcher uriMatcher = new UriMatcher(-1);
	  /**
	   * One helper shared by all threads, created on the first getDbHelper call.
	   */
	  private BookCityDbHelper dbHelper;
	  
	static {
		 // 我的书架表
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks", 1000);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/#", 1001);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookid/#", 1002);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookname/*", 1003);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookauthor/*", 1004);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookstatus/*", 1005);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookcategory/*", 1006);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/bookcategoryid/#", 1007);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/starlevel/#", 1008);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/url/*", 1009);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/date/*", 1010);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/userid/*", 1011);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/pyname/*", 1012);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/isread/#", 1013);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/icon/*", 1014);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/sortid/#", 1015);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/size/*", 1016);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/tag/*", 1017);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mybooks/comment/*", 1018);
		// 章节表    
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist", 2000);	
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/#", 2001);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/bookid/*", 2002);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/orderid/*", 2003);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/name/*", 2004);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/isdown/*", 2005);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/isfree/*", 2006);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/packorder/*", 2007);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/fee/*", 2008);
		    // Shares code 2008 with chapterlist/fee, so match() returns the same value for both
		    // paths.
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "chapterlist/userid/*", 2008);
		
		// 我的目录表
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist", 3000);	
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist/#", 3001);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist/listtype/*", 3002);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist/page/*", 3003);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist/data/*", 3004);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "mylist/date/*", 3005);
		
		// 图书推荐表
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList", 4000);	
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/#", 4001);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/bookid/*", 4002);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/bookName/*", 4003);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/reason/*", 4004);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/date/*", 4005);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "recommendList/userid/*", 4006);
		    
		// 标签表
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList", 5000);	
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList/#", 5001);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList/name/*", 5002);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList/cDate/*", 5003);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList/userid/*", 5004);
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "tagList/serverId/*", 5005);
		    
		  //移动书城表
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "cmreaderList", 6000);	
		    uriMatcher.addURI("com.readingjoy.SWSW.bookcity", "cmreaderList/#", 6001);
	}

	/**
	 * Run from onCreate: it builds or reuses the helper, stores it for the current thread, and
	 * registers it under bookcity, the name yieldTransaction passes to session.getDatabase.
	 */
	private boolean initDatabase()
	  {

	    this.dbHelper = getDbHelper(getContext());	
	    
	    this.helperHolder.set(this.dbHelper);
	    
	    registerDatabase(this.dbHelper, bookCityName);
	    
	    // Always true; failures arrive as exceptions, which onCreate catches.
	    return true;
	  }
	  
	  
	  /**
	   * Updates rows of the table whose base URI matches, using the caller's selection. A URI
	   * carrying a row id or field segment updates nothing and returns 0. Observers are notified
	   * only when at least one row changed.
	   */
	  @Override
	  protected int updateInTransaction(Uri uri, ContentValues cv, String selection, String[] selectionArgs)
	  {
	    // A thread's first call opens the writable database and caches it for later calls on that
	    // same thread.
	    if (this.dbHolder.get() == null) {        	
	      this.dbHolder.set(this.dbHelper.getWritableDatabase());
	    }

	    int counter = 0;
	    switch (uriMatcher.match(uri))
	    {
	    case 1000:
	    	 counter = this.dbHolder.get().update(mybooksTable, cv, selection, selectionArgs);
	      break;
	    case 2000:
	    	 counter = this.dbHolder.get().update(chapterlistTable, cv, selection, selectionArgs);
	      break;
	    case 3000:
	    	 counter = this.dbHolder.get().update(mylistTable, cv, selection, selectionArgs);
	      break;
	    case 4000:
	    	 counter = this.dbHolder.get().update(recommendListTable, cv, selection, selectionArgs);
	      break;
	    case 5000:
	    	 counter = this.dbHolder.get().update(tagListTable, cv, selection, selectionArgs);
	      break;
	    case 6000:
	    	 counter = this.dbHolder.get().update(cmreaderListTable, cv, selection, selectionArgs);
	      break;
	    }
	    if (counter != 0) {
	    	  this.notifyChange();//通知用户更改
	    }
	    return counter;
	  }
	
	
	  /**
	   * Deletes from the table matched by base URI with the caller's selection. Unmatched URIs
	   * return 0, and notification follows only a nonzero count.
	   */
	  @Override
	  protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs)
	  {
	    if (this.dbHolder.get() == null) {
	      this.dbHolder.set(this.dbHelper.getWritableDatabase());
	    }

	    int counter = 0;
	    switch (uriMatcher.match(uri))
	    {
	    case 1000:
	    	 counter = this.dbHolder.get().delete(mybooksTable, selection, selectionArgs);
	      break;
	    case 2000:
	    	 counter = this.dbHolder.get().delete(chapterlistTable, selection, selectionArgs);
	      break;
	    case 3000:
	    	 counter = this.dbHolder.get().delete(mylistTable, selection, selectionArgs);
	      break;
	    case 4000:
	    	 counter = this.dbHolder.get().delete(recommendListTable, selection, selectionArgs);
	      break;
	    case 5000:
	    	 counter = this.dbHolder.get().delete(tagListTable, selection, selectionArgs);
	      break;
	    case 6000:
	    	 counter = this.dbHolder.get().delete(cmreaderListTable, selection, selectionArgs);
	      break;
	    }
	    if (counter != 0) {
	    	  this.notifyChange();//通知用户更改
	    }
	    return counter;
	  }
	 
	  
	  /**
	   * Inserts into the table for a base URI and returns that URI with the new row id appended:
	   * id 7 on .../mybooks gives .../mybooks/7. insert returns -1 on failure and newRowId starts
	   * at -1 for unmatched URIs, so both cases return null without notifying.
	   */
	  @Override
	  protected Uri insertInTransaction(Uri uri, ContentValues cv)
	  {
	    if (this.dbHolder.get() == null) {
	      this.dbHolder.set(this.dbHelper.getWritableDatabase());
	    }
	    long newRowId=-1;
	    switch (uriMatcher.match(uri))
	    {
	    case 1000:
	    	newRowId = this.dbHolder.get().insert(mybooksTable, null, cv);
	      break;
	    case 2000:
	    	newRowId = this.dbHolder.get().insert(chapterlistTable, null, cv);
	      break;
	    case 3000:
	    	newRowId = this.dbHolder.get().insert(mylistTable, null, cv);
	      break;
	    case 4000:
	    	newRowId = this.dbHolder.get().insert(recommendListTable, null, cv);
	      break;
	    case 5000:
	    	newRowId = this.dbHolder.get().insert(tagListTable, null, cv);
	      break;
	    case 6000:
	    	newRowId = this.dbHolder.get().insert(cmreaderListTable, null, cv);
	      break;
	    }
	    Uri resultUri = null;
	    if (newRowId < 0L) {
	      resultUri = null;
	    } else {
	      this.notifyChange();//通知用户更改
	      resultUri = ContentUris.withAppendedId(uri, newRowId);
	    }
	    return resultUri;
	  }

	/**
	 * Returns false when the session has no bookcity database. Otherwise yieldIfContendedSafely
	 * commits and restarts the transaction only if another thread wants the lock, sleeping 4000 ms
	 * before restarting. It returns whether a yield happened.
	 */
	@Override
	protected boolean yieldTransaction(DbSession session)
	  {
	    SQLiteDatabase db = session.getDatabase(this.bookCityName);

	    return (db != null) && (db.yieldIfContendedSafely(4000L));
	  }

	  
	  /**
	   * Creates the single helper at schema version 27 on first call; later calls return it
	   * regardless of the context passed. Raising 27 makes SQLiteOpenHelper run onUpgrade on
	   * existing databases when they are next opened.
	   */
	  protected BookCityDbHelper getDbHelper(Context context)
	  {
	    if (this.dbHelper == null) {
	    	this.dbHelper = new BookCityDbHelper(context, this.bookCityName, null, 27);
	    }

	    return this.dbHelper;
	  }

	  /**
	   * Gives the base class the same helper instance that initDatabase registered, not a second
	   * one.
	   */
	  @Override
	  protected SQLiteOpenHelper createOpenHelper(Context context)
	  {
	    return getDbHelper(context);
	  }

	/**
	 * No MIME types are reported; every URI gets null.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}
	  
	@Override
	protected ThreadLocal<DbSession> getTransactionHolder()
	  {
	    return this.transactionHolder;
	  }
	
	/**
	 * Notifies the single contract URI whatever table changed, excluding no observer (null).
	 */
	@Override
	protected void notifyChange()
	  {
		getContext().getContentResolver().notifyChange(BookCityContract.CONTENT_URI, null);	//更改可见
	  }


	/**
	 * Begin, commit and rollback hooks do nothing in this provider.
	 */
	@Override
	public void onBegin() {}

	@Override
	public void onCommit() {}

	/**
	 * super.onCreate runs first; any exception while setting up the helper is logged and makes
	 * onCreate report false.
	 */
	@Override
	public boolean onCreate() {
		super.onCreate();
	    boolean result = true;
	    try {
	      result = initDatabase();
	    }
	    catch (Exception e) {
	      Log.e("DbTestProvider", "Cannot start provider", e);
	      result = false;
	    }
	    return result;
	}

	@Override
	public void onRollback() {}



	/**
	 * Reads from the table matched by base URI, passing no groupBy or having. Any other URI
	 * returns null instead of a cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor=null;
		
        // A writable connection is used even for reads, so one cached connection serves both reads
        // and writes on this thread.
        if (this.dbHolder.get() == null) {
            this.dbHolder.set(this.dbHelper.getWritableDatabase());
        }
        switch (uriMatcher.match(uri))
        {
        case 1000:
        	cursor = dbHolder.get().query(mybooksTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 2000:
        	cursor = dbHolder.get().query(chapterlistTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 3000:
        	cursor = dbHolder.get().query(mylistTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 4000:
        	cursor = dbHolder.get().query(recommendListTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 5000:
        	cursor = dbHolder.get().query(tagListTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 6000:
        	cursor = dbHolder.get().query(cmreaderListTable, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        }
        
        return cursor;
	}

}
