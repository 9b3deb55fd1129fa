/*
 * Runs the book query off the UI thread with bookDao's own sort order, then passes the outcome to
 * the UI thread through runOnUi.
 */
package cn.velvinor.fileimport;

import android.database.Cursor;

import cn.velvinor.ui.WaitingDialog;

class ScanThread extends Thread
{
    final FileImportFragment fragment;
    private final WaitingDialog dialog;

    ScanThread(FileImportFragment fragment, WaitingDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        Cursor cursor = fragment.bookDao.query(fragment.bookDao.getSortOrder());
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
            {
                // An empty cursor is closed here because nothing else receives it; a non-empty one
                // is passed on still open for the adapter.
                cursor.close();
            }
            fragment.runOnUi(new NoFilesFoundRunnable(this, dialog));
        }
        else
        {
            fragment.runOnUi(new ShowFileListRunnable(this, cursor, dialog));
        }
    }
}
