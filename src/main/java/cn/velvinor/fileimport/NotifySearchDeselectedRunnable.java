/*
 * Posted by SelectAllThread after every search item is unchecked: refreshes the search list,
 * resets the select-all control through resetSelectAll, and dismisses the waiting dialog.
 */
package cn.velvinor.fileimport;

import cn.velvinor.ui.WaitingDialog;

class NotifySearchDeselectedRunnable implements Runnable
{
    final SelectAllThread thread;
    private final WaitingDialog dialog;

    NotifySearchDeselectedRunnable(SelectAllThread thread, WaitingDialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        thread.listener.fragment.searchAdapter.notifyDataSetChanged();
        thread.listener.fragment.resetSelectAll();
        dialog.dismiss();
    }
}
