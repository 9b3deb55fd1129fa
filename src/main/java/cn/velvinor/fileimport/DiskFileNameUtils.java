/*
 * Queries the device MediaStore for book files and turns the results into FileInfo records.
 * Callers set type filters or a search keyword first. query then builds a WHERE clause from that
 * state and an ORDER BY clause from the requested SortOrder, and copies each row whose file still
 * exists into an in-memory cursor. The static helpers read the path from column 1 of such a cursor
 * and build FileInfo objects from the file on disk.
 */
package cn.velvinor.fileimport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.velvinor.ui.softwaresetting.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class DiskFileNameUtils
{
    private Context mContext;

    HashSet<String> seenNames = new HashSet<String>();
    /**
     * Read only by getSortOrder, and nothing in this class changes it, so it stays name_asc; query
     * takes its own order argument instead.
     */
    private SortOrder sortOrder = SortOrder.name_asc;
    /**
     * Extensions that buildSelection admits when no search keyword is set; all start false.
     */
    private boolean includeTxt, includePdf, includeEpub, includeUmd;
    private String searchKeyword = null;

    public DiskFileNameUtils(Context context)
    {
        mContext = context;
    }

    /**
     * Maps a SortOrder to an ORDER BY clause: path sorts by _data ascending, and type sorts by
     * MIME type, then title, both ascending. An unmatched value leaves the result null, which the
     * resolver treats as its default order.
     */
    @SuppressLint("InlinedApi")
    private String buildSortClause(SortOrder sortOrder)
    {
        String sortClause = null;
        switch (sortOrder)
        {
            case size_asc:
                sortClause = MediaStore.Files.FileColumns.SIZE + " asc";
                break;
            case size_desc:
                sortClause = MediaStore.Files.FileColumns.SIZE + " desc";
                break;
            case date_asc:
                sortClause = MediaStore.Files.FileColumns.DATE_MODIFIED + " asc";
                break;
            case date_desc:
                sortClause = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
                break;
            case name_asc:
                sortClause = MediaStore.Files.FileColumns.TITLE + " asc";
                break;
            case name_desc:
                sortClause = MediaStore.Files.FileColumns.TITLE + " desc";
                break;
            case path:
                sortClause = MediaStore.Files.FileColumns.DATA + " asc";
                break;
            case type:
                sortClause = MediaStore.Files.FileColumns.MIME_TYPE + " asc, " + MediaStore.Files.FileColumns.TITLE
                        + " asc";
                break;
        }
        return sortClause;
    }

    /**
     * Walks the cursor from its current position to the end and keys each FileInfo by row
     * position. Rows whose file is gone get no entry, so keys can skip numbers: rows 0 and 2
     * present with row 1 missing gives keys 0 and 2. A null cursor gives null, and an empty one
     * gives an empty map; the cursor is left at its end, not closed.
     */
    public static HashMap<Integer, FileInfo> toFileMap(Cursor cursor)
    {
        HashMap<Integer, FileInfo> fileMap = null;
        if (cursor == null)
        {
            return null;
        }
        else
        {
            fileMap = new HashMap<Integer, FileInfo>();
            while (cursor.moveToNext())
            {
                FileInfo fileInfo = DiskFileNameUtils.createFileInfoFromCursor(cursor);
                if (fileInfo != null)
                {
                    fileMap.put(cursor.getPosition(), fileInfo);
                }
            }
        }
        return fileMap;
    }

    /**
     * Returns null if nothing exists at path. The file's readable, writable, hidden and directory
     * flags go into readOnly, favorite, pinned and selected in that order. hidden is set to false,
     * and the size is stored as a formatted string.
     */
    public static FileInfo createFileInfo(String path)
    {
        FileInfo fileInfo = null;
        File lFile = new File(path);
        if (!lFile.exists())
        {
            return null;
        }
        fileInfo = new FileInfo();
        fileInfo.readOnly = lFile.canRead();
        fileInfo.favorite = lFile.canWrite();
        fileInfo.pinned = lFile.isHidden();
        fileInfo.fileName = getFileName(path);
        fileInfo.lastModified = lFile.lastModified();
        fileInfo.selected = lFile.isDirectory();
        fileInfo.filePath = path;
        fileInfo.fileSize = FileUtils.formatFileSize(lFile.length());
        fileInfo.hidden = false;
        return fileInfo;
    }

    /**
     * Returns the text after the last slash, so "/sdcard/books/a.txt" gives "a.txt"; a path with
     * no slash, or one ending in a slash, gives an empty string.
     */
    public static String getFileName(String path)
    {
        String fileName = "";
        int pos = path.lastIndexOf('/');
        if (pos != -1)
        {
            fileName = path.substring(pos + 1);
        }
        return fileName;
    }

    /**
     * Reads the path from column 1, which is _data in the projection used by query, so the cursor
     * must be positioned on a row. Returns null for a null or empty cursor, or when the file no
     * longer exists.
     */
    public static FileInfo createFileInfoFromCursor(Cursor cursor)
    {
        FileInfo fileInfo = null;
        if (cursor != null && cursor.getCount() != 0)
        {
            fileInfo = DiskFileNameUtils.createFileInfo(cursor.getString(1));
        }
        return fileInfo;
    }

    /**
     * The first term drops paths containing "/." (with '/' as the escape character, "//" matches a
     * literal slash), which excludes dot-named files and folders. With a keyword, a path must
     * contain it and end in any of the four extensions. Without a keyword, only enabled extensions
     * are OR-ed in, so enabling just pdf gives "(_data IS NULL or _data LIKE '%.pdf')".
     */
    @SuppressLint("InlinedApi")
    private String buildSelection()
    {
        String selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE '%//.%' escape '/' and ("
                + MediaStore.Files.FileColumns.DATA;
        if (!TextUtils.isEmpty(searchKeyword))
        {
            // quotes in the keyword are doubled so it stays inside the SQL string literal
            selection += " LIKE " + "'%" + searchKeyword.replace("'", "''") + "%' and ("
                    + MediaStore.Files.FileColumns.DATA
                    + " LIKE '%.txt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' or "
                    + MediaStore.Files.FileColumns.DATA + " LIKE '%.epub' or " + MediaStore.Files.FileColumns.DATA
                    + " LIKE '%.umd'" + "))";
        }
        else
        {
            // With every flag off, the group is only the IS NULL term, so the query matches no
            // rows.
            if (includeTxt)
            {
                selection += " LIKE '%.txt'";
            }
            else
            {
                // A term that never holds here, since the first clause already excludes null paths.
                selection += " IS NULL";
            }
            if (includePdf)
            {
                selection += " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'";
            }
            if (includeEpub)
            {
                selection += " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.epub'";
            }
            if (includeUmd)
            {
                selection += " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.umd'";
            }
            selection += ")";
        }
        return selection;
    }

    /**
     * Runs the MediaStore files query on external storage and returns an in-memory MatrixCursor
     * with _id, _data, size and date_modified. Returns null when the content URI is null, when the
     * resolver returns no cursor, or when any exception is thrown; returns an empty cursor when
     * nothing matches.
     */
    @SuppressLint("NewApi")
    public Cursor query(SortOrder sortOrder)
    {
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = buildSelection();
        String sortClause = buildSortClause(sortOrder);
        String projection[] = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED,
        };
        Cursor cursor = null;
        if (uri != null)
        {
            try
            {
                Cursor c = mContext.getContentResolver().query(uri, projection, selection, null, sortClause);
                // Created before any rows are copied, so a query with no surviving rows still
                // yields a non-null, empty cursor.
                cursor = new MatrixCursor(projection);
                if (c != null)
                {
                    try
                    {
                        while (c.moveToNext())
                        {
                            File aFile = new File(c.getString(1));
                            if (aFile.exists()) { // skip records whose file no longer exists

                                Object[] row = new Object[] { c.getLong(0), // _id
                                        c.getString(1), // _data
                                        c.getLong(2), // size
                                        c.getLong(3) };// date_modified
                                ((MatrixCursor) cursor).addRow(row);
                            }
                        }
                    }
                    finally
                    {
                        // The resolver cursor is closed even if copying a row throws; the caller
                        // receives just the MatrixCursor.
                        c.close();
                    }
                }
                else
                {
                    cursor = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Stores the extension flags for the next query; they have no effect while a search keyword is
     * set.
     */
    public void setTypeFilters(boolean includeTxt, boolean includePdf, boolean includeEpub, boolean includeUmd)
    {
        this.includeTxt = includeTxt;
        this.includePdf = includePdf;
        this.includeEpub = includeEpub;
        this.includeUmd = includeUmd;
    }

    public void setSearchKeyword(String searchKeyword)
    {
        this.searchKeyword = searchKeyword;
    }

    public SortOrder getSortOrder()
    {
        return sortOrder;
    }

}
