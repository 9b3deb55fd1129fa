/*
 * Posted by SelectAllThread after the file adapter's cancelAll: refreshes that list, resets the
 * select-all control through resetSelectAll, and dismisses the waiting dialog.
 */
package cn.velvinor.fileimport;

import cn.velvinor.ui.WaitingDialog;

class NotifyFileDeselectedRunnable implements Runnable
{
    final SelectAllThread thread;
    private final WaitingDialog dialog;

    NotifyFileDeselectedRunnable(SelectAllThread thread, WaitingDialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        thread.listener.fragment.fileAdapter.notifyDataSetChanged();
        thread.listener.fragment.resetSelectAll();
        dialog.dismiss();
    }
}
