/*
 * Helpers for cloud bookmark sync and for finding book files. A bookmark is a type-102 record in
 * BookUrlStore, keyed by the book's directory path. findBookmark reads it through loadRecords.
 * uploadBookmark creates one when it is missing, using a chapter id from resolveChapterId, and
 * then hands the book name to CloudSyncHelper.syncBookmark. toReaderBookmark maps a CloudBookmark
 * back to a BookNote, and chapter files are found as book directory plus chapter id plus ".iyd2";
 * the remaining methods are standalone helpers for time text, logging, network type and request
 * parameters.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.user.UserManager;
import com.iyd.readeriyd.BookNote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudUtils {

	/**
	 * Formats epoch milliseconds in the fixed GMT+8 zone, whatever the device zone is. For
	 * example, 0 gives 08:00:00 on the epoch day. Returns "" if formatting throws.
	 */
	public static String formatTime(long time) {
		String strTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			strTime = sdf.format(new Date(time));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strTime;
	}

	/**
	 * Logs at info level under the tag "cloud". The message is prefixed with the thread name and
	 * the caller's method, file and line.
	 */
	public static void logInfo(String msg) {
		Log.i("cloud", buildLogTag(msg));
	}

	private static String buildLogTag(String msg) {
		// Index 4 is a fixed count of stack frames. Adding or removing a call between the logging
		// caller and this method shifts which frame gets reported.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append(Thread.currentThread().getName());
		sb.append(":");
		sb.append(ste.getMethodName()).append("(");
		sb.append(ste.getFileName()).append(":").append(ste.getLineNumber()).append(")");
		sb.append(" ]: ");
		sb.append(msg);
		return sb.toString();
	}

	/**
	 * Maps every BookUrlStore row of the given type for the book's path into a CloudBookmark. Any
	 * exception stops reading and returns the rows mapped so far. The cursor is closed in every
	 * case.
	 */
	private static List<CloudBookmark> loadRecords(String bookName, int type, Context context) {
		List<CloudBookmark> bookmarks = new ArrayList<CloudBookmark>();
		String fileName = CloudUtils.getBookPath(bookName);
		// The BookNote only carries the book path, which serves as the query key.
		BookNote note = new BookNote(fileName, Integer.parseInt("0"),  "", "", 0L);
		Cursor cursor = null;
		try {
			cursor = BookUrlStore.getInstance().query(note, type, false);
			while (cursor != null && cursor.moveToNext()) {
				CloudBookmark bookmark = new CloudBookmark();
				bookmark.label = bookName;
				bookmark.progressText = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
				bookmark.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				// The chapteridcloud column fills both bookId and chapterId, and pointcloud
				// becomes startTime.
				bookmark.bookId = cursor.getString(cursor.getColumnIndexOrThrow("chapteridcloud"));
				bookmark.chapterId = bookmark.bookId;
				bookmark.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("pointcloud"));
				// Text that cannot be parsed gives an endTime of 0.
				bookmark.endTime = CloudUtils.parseLocalTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));				
				bookmarks.add(bookmark);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarks;
	}
	

	/**
	 * Returns false for a null name or when a needed record cannot be created. Otherwise it makes
	 * sure a type-102 record exists and triggers the sync. auto is passed to resolveChapterId as
	 * isLocal, so true reads list.iyd2 instead of the chapter list.
	 */
	public static boolean uploadBookmark(String bookName, boolean auto, Context context) {
		boolean result = false;
		if (bookName != null) {
			
			CloudBookmark oldBookmark = findBookmark(bookName, context);

			// A new record is made only when none exists: it starts at cloud point 0 on the
			// resolved chapter, stamped with the current time. An existing record is synced as it
			// is.
			if (oldBookmark == null) {
				String chapterId = resolveChapterId(bookName, auto);//找到本地已有的章节id
				if (chapterId == null) {
					return result;
				}
				
				BookNote record = new BookNote(getBookPath(bookName), Integer.parseInt("0"),  "", "", 0L);	
				record.type = 102;
				record.chapterIdCloud = chapterId;
				record.cloudPoint = 0L;
				record.createTime = System.currentTimeMillis();
				long rowId = BookUrlStore.getInstance().add(record, false, false);				
				// add returns -1 on failure. In that case the sync is skipped and false is
				// returned.
				if(rowId == -1){
					return result;					
				}
			}
			
			CloudSyncHelper.syncBookmark(bookName);
			result = true;
		}

		return result;
	}
	
	/**
	 * Lists the book's chapters for the current user, using the application-wide context rather
	 * than a caller's.
	 */
	public static List<ChapterInfo> queryChapters(String label) {
		return new BookDataHelper().listChapters(ReadingJoyApp.appInstance, label, UserManager.getUSER());		
	}
	
	/** 获取当前网络类型 2 wifi；1：移动网络；0：无网络 */
	public static int getNetworkType(Context ctx)  {
	   try  {
	    ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE); //获取网络连接管理的对象
	    if (manager == null) {
	     return 0;
	    }
	    NetworkInfo networkInfo = manager.getActiveNetworkInfo(); //获取当前激活的网络连接信息
	    // The result comes from the first getAllNetworkInfo entry whose state is CONNECTED: 2 if
	    // it is Wi-Fi, 1 for any other type. No active available network, no connected entry or
	    // any exception gives 0.
	    if(networkInfo != null && networkInfo.isAvailable()){
	    	NetworkInfo [] networkInfos = manager.getAllNetworkInfo();
	    	for (int i = 0; i < networkInfos.length; i++) {
	    		if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
	    			return networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;	    			
	    		}
			}  	
	    }else {
	    	return 0;
	    }
	   } catch (Exception e) {
	    return 0;
	   }
	  return 0;	 
	}
	
	/**
	 * Parses in the device's default zone. Null or unparsable text makes parse throw or return
	 * null. The caught exception then leaves 0, so text without the time part yields 0.
	 */
	public static long parseLocalTime(String strTime) {
		long mscTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		try {
			Date date = sdf.parse(strTime, pos);
			mscTime = date.getTime();
		} catch (Exception ex) {
		}
		return mscTime;
	}
	
	
	/**
	 * Returns the first type-102 record for the book, or null for a null name or when there is
	 * none. With several records, the cursor order decides which one wins.
	 */
	public static CloudBookmark findBookmark(String bookName, Context context) {
		CloudBookmark bookmark = null;
		if (bookName != null) {
			List<CloudBookmark> bookmarks = new ArrayList<CloudBookmark>();
			bookmarks = loadRecords(bookName, 102, context);
			if (bookmarks.size() > 0) {
				bookmark = bookmarks.get(0);
			}
		}
		return bookmark;
	}

	
	public static void setLocalFlag(String bookName, boolean isLocal, Context context) {
		BookUrlStore.getInstance().setLocalFlag(bookName, isLocal);
	}
	
	/**
	 * Runs the uploadBookmark path with the chapter id taken from the chapter list, not from
	 * list.iyd2.
	 */
	public static boolean downloadBookmark(final String bookName, Context context) {
		return uploadBookmark(bookName, false, context);
	}

	/**
	 * The "del" action is recorded before the book's notes are cleared. The clear still runs if
	 * recording fails.
	 */
	public void deleteBookmark(String bookName, Context context) {
		if (bookName != null) {
			markSynced(bookName, "del", context);
			NoteStore.getInstance().clearBook(bookName);
		}
	}
	
	/**
	 * Returns false for a null name, or when addAction throws or reports failure.
	 */
	public boolean markSynced(String bookName, String action, Context context) {
		boolean success = false;
		if (bookName != null) {
			try {
				success = CloudDatabase.getInstance().addAction(bookName, action);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return success;
	}
	
	/** 文件全路径 */
	public static String getBookPath(String bookName) {
		if(bookName == null) return null;
		
		// Callers append chapter and list file names directly to this value.
		return AppConfig.getBookDir(bookName);
	}

	
	/**
	 * 根据上行的路径取得书名
	 */
	public static String extractBookName(String requestPath) {
		String bookName = null;		
		try {
			if(requestPath == null) 
				return bookName;
			// Example: "/a/b/Name.iyd/x" is cut at the last ".iyd/" to "/a/b/Name", then the text
			// after the last '/' is kept, giving "Name". Without ".iyd/", lastIndexOf gives -1 and
			// substring throws, so the input is returned unchanged.
			String path = requestPath.substring(0, requestPath.lastIndexOf(".iyd/"));
			bookName = path.substring(path.lastIndexOf("/") + 1, path.length());
			
		} catch (IndexOutOfBoundsException ex) {
			bookName = requestPath;
		}

		return bookName;
	}
	
	

	/**
	 * isLocal true reads the id from the book's list.iyd2; false picks it from the chapter list.
	 */
	private static String resolveChapterId(String bookName, boolean isLocal) {
		String chapterId = null;

		if (!isLocal) {
			String name = null;

			if (bookName != null) {
				List<ChapterInfo> chapters = queryChapters(bookName);
				if(chapters == null || chapters.isEmpty()) return null;
				
				// The first chapter whose file "<book path><chapterId>.iyd2" exists wins. If none
				// exists, the first listed chapter is used.
				for (ChapterInfo chapter : chapters) {
					 name = CloudUtils.getBookPath(bookName)+chapter.chapterId+".iyd2";
					 File file = new File(name);
					if(file.exists()) {
						chapterId = chapter.chapterId;
						break;
					}
				}
				
				if (chapterId == null) {//文件都不存在
					chapterId = chapters.get(0).chapterId;
				}
			}
		} else {
			File iydBook = new File(getBookPath(bookName) + "list.iyd2");
			if (iydBook.exists()) {
				BufferedReader reader = null;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(iydBook);
					reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
					// Five lines are skipped. The sixth holds the chapter id before its first '|',
					// so "42|title" gives "42". A shorter file, or a line without '|', leaves
					// null.
					reader.readLine();
					reader.readLine();
					reader.readLine();
					reader.readLine();
					reader.readLine();
					
					String strBId = reader.readLine();
					if (strBId != null && strBId.indexOf("|") >= 0) {
						chapterId = strBId.substring(0, strBId.indexOf("|"));
					}
					reader.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing again here covers the path where reading threw before the explicit
					// closes.
					try {
						if (reader != null) {
							reader.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return chapterId;
	}

	/**
	 * Null in gives null out. bookId is the cloud chapter id and, when numeric, the integer
	 * chapterId; a non-numeric id leaves chapterId as the constructor set it. startTime becomes
	 * both position and cloudPoint.
	 */
	public static BookNote toReaderBookmark(CloudBookmark bookmark) {
		BookNote marker = null;
		if (bookmark != null) {
			marker = new BookNote(getBookPath(bookmark.label), Integer.parseInt("0"),  "", bookmark.progressText, 0L);						
			marker.type = bookmark.type;
			marker.chapterIdCloud = bookmark.bookId;
			marker.chapterName = bookmark.chapterName;
			
			try {
				marker.chapterId = Integer.valueOf(bookmark.bookId);
			} catch (NumberFormatException e) {
			}
			
			marker.position = bookmark.startTime;
			marker.cloudPoint = bookmark.startTime;
			marker.createTime = bookmark.endTime;			
			
		}

		return marker;
	}

	

	/**
	 * Base API parameters for the action, plus an empty device_token entry.
	 */
	public static List<NameValuePair> buildRequestParams(Context context, String action) {
		List<NameValuePair> params = ApiHelper.buildBaseParams(action);
		params.add(new BasicNameValuePair("device_token", "")); 
		return params;
	}

	/**
	 * Uses the same file naming as resolveChapterId: book directory, then chapter id, then
	 * ".iyd2".
	 */
	public static boolean hasLocalFile(String positionBook, String chapId) {
		File bookFile = new File(AppConfig.getBookDir(positionBook) + chapId + ".iyd2");
		return bookFile.exists();
	}

	
}
