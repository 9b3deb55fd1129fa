/*
 * Runs the book query again off the UI thread with the chosen SortOrder. For path and type, the
 * rows become a FileInfo map passed to sortByPath or sortByType. Every other order passes the
 * cursor to UpdateCursorRunnable on the UI thread.
 */
package cn.velvinor.fileimport;

import android.app.Activity;
import android.database.Cursor;

import java.util.HashMap;

class SortThread extends Thread
{
    final FileImportFragment fragment;
    private final SortOrder sortOrder;

    SortThread(FileImportFragment fragment, SortOrder sortOrder) {
        super();
        this.fragment = fragment;
        this.sortOrder = sortOrder;
    }

    @Override
    public void run() {
        try
        {
            // Waits 200 ms before querying; an interrupt only prints the trace, and the query
            // still runs.
            Thread.sleep(200);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        Cursor cursor = fragment.bookDao.query(sortOrder);
        if (sortOrder.equals(SortOrder.path))
        {
            HashMap<Integer, FileInfo> fileMap = DiskFileNameUtils.toFileMap(cursor);
            fragment.sortByPath(fileMap);
        }
        else if (sortOrder.equals(SortOrder.type))
        {
            HashMap<Integer, FileInfo> fileMap = DiskFileNameUtils.toFileMap(cursor);
            fragment.sortByType(fileMap);
        }
        else
        {
            Activity activity = fragment.getActivity();
            // If the fragment is no longer attached to an activity, no runnable is posted.
            if (activity != null)
            {
                activity.runOnUiThread(new UpdateCursorRunnable(this, cursor));
            }
        }
    }
}
