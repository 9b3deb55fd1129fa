package cn.velvinor.disk;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

/**
 * Helpers of the cloud-disk import: which files are books, which are already on the shelf, and
 * the download state of each remote path (-1 none, 0 queued, 1 running).
 */
public final class DiskFileUtils
{
  private static final String[] BOOK_SUFFIXES = {".txt", ".epub", ".pdf", ".umd"};
  private static final Map<String, Integer> downloadStates = new ConcurrentHashMap<String, Integer>();

  private DiskFileUtils()
  {
  }

  /** At launch no download is running: forgets the states of the last run. */
  public static void prepare()
  {
    downloadStates.clear();
  }

  /** True when a shelf book of the current user has the id key (the file's md5 key). */
  static boolean isBookAdded( Context context, String key )
  {
    if ( key == null )
      return false;
    return new BookDataHelper().getBook(context, key, UserManager.getUSER()) != null;
  }

  static int getDownloadState( String path, String diskName )
  {
    Integer state = downloadStates.get(diskName + ":" + path);
    return state == null ? -1 : state;
  }

  static void updateDownloadState( Context context, String path, int state, String diskName )
  {
    if ( state < 0 )
      downloadStates.remove(diskName + ":" + path);
    else
      downloadStates.put(diskName + ":" + path, state);
  }

  static boolean isBookFile( String path )
  {
    if ( path == null )
      return false;
    String lower = path.toLowerCase(Locale.US);
    for ( String suffix : BOOK_SUFFIXES )
      if ( lower.endsWith(suffix) )
        return true;
    return false;
  }

  /** A Kuaipan time "yyyy-MM-dd HH:mm:ss" in milliseconds, 0 when it cannot be read. */
  static long parseTimestamp( String time )
  {
    return parse(time, "yyyy-MM-dd HH:mm:ss", Locale.US);
  }

  /** A Sina (RFC 1123) modification date in milliseconds, 0 when it cannot be read. */
  static long parseDate( String date )
  {
    return parse(date, "EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
  }

  private static long parse( String text, String pattern, Locale locale )
  {
    if ( text == null )
      return 0;
    try
    {
      return new SimpleDateFormat(pattern, locale).parse(text).getTime();
    }
    catch ( ParseException e )
    {
      return 0;
    }
  }
}
