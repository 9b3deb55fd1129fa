/*
 * Checks or clears every item on a background thread, then posts a runnable to the fragment's
 * handler that refreshes the list, updates the select-all state and dismisses the dialog. The
 * button label decides the direction: if it equals the select-all string, everything is checked;
 * otherwise everything is cleared. The target list is chosen in the same order as in
 * ImportSelectedThread: search results, then the folder adapter after a scan on SDK above
 * HONEYCOMB, then the file adapter.
 */
package cn.velvinor.fileimport;

import android.os.Build;

import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SelectAllThread extends Thread
{
    final SelectAllClickListener listener;
    private final WaitingDialog dialog;

    SelectAllThread(SelectAllClickListener listener, WaitingDialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Any label other than the select-all resource string takes the clearing branch below.
        if (listener.fragment.selectAllButton.getText().toString().equals(listener.fragment.getResources().getString(R.string.str_importbooks_select_all)))
        {
            if (listener.fragment.showingSearch)
            {
                // Check state changes here, off the UI thread; only the posted runnable refreshes
                // the view.
                listener.fragment.searchAdapter.setAllChecked(true);
                listener.fragment.handler.post(new NotifySearchSelectedRunnable(this, dialog));
            }
            else if (listener.fragment.scanCancelled && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                // 正选中全部文件
                listener.fragment.folderAdapter.selectAll();
                listener.fragment.handler.post(new NotifyFolderSelectedRunnable(this, dialog));
            }
            else
            {
                if (listener.fragment.fileAdapter != null)
                {
                    listener.fragment.fileAdapter.selectAll();
                    listener.fragment.handler.post(new NotifyFileSelectedRunnable(this, dialog));
                }
            }
        }
        else
        {
            if (listener.fragment.showingSearch)
            {
                if (listener.fragment.searchAdapter != null)
                {
                    listener.fragment.searchAdapter.setAllChecked(false);
                    listener.fragment.handler.post(new NotifySearchDeselectedRunnable(this, dialog));
                }
            }
            else if (listener.fragment.scanCancelled && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                if (listener.fragment.folderAdapter != null)
                {
                    listener.fragment.folderAdapter.cancelAll();
                    listener.fragment.handler.post(new NotifyFolderDeselectedRunnable(this, dialog));
                }
            }
            else
            {
                if (listener.fragment.fileAdapter != null)
                {
                    listener.fragment.fileAdapter.cancelAll();
                    listener.fragment.handler.post(new NotifyFileDeselectedRunnable(this, dialog));
                }
            }
        }
    }
}
