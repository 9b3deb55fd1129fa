/*
 * Posted by SelectAllThread after the file adapter's selectAll: refreshes that list, marks the
 * select-all control through setAllSelected, and dismisses the waiting dialog.
 */
package cn.velvinor.fileimport;

import cn.velvinor.ui.WaitingDialog;

class NotifyFileSelectedRunnable implements Runnable
{
    final SelectAllThread thread;
    private final WaitingDialog dialog;

    NotifyFileSelectedRunnable(SelectAllThread thread, WaitingDialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        thread.listener.fragment.fileAdapter.notifyDataSetChanged();
        thread.listener.fragment.setAllSelected();
        dialog.dismiss();
    }
}
