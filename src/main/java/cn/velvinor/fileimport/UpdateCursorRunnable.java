/*
 * Posted by SortThread for orders other than path and type: shows the list, swaps the new cursor
 * into folderAdapter, and dismisses the fragment's loadingDialog if it exists and is showing.
 */
package cn.velvinor.fileimport;

import android.database.Cursor;

class UpdateCursorRunnable implements Runnable
{
    final SortThread sortThread;
    private final Cursor cursor;

    UpdateCursorRunnable(SortThread sortThread, Cursor cursor) {
        this.sortThread = sortThread;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        sortThread.fragment.showFileList();
        sortThread.fragment.folderAdapter.changeCursor(cursor);
        if (sortThread.fragment.loadingDialog != null && sortThread.fragment.loadingDialog.isShowing())
        {
            sortThread.fragment.loadingDialog.dismiss();
        }
    }
}
