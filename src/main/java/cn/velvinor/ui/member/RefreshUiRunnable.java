/*
 * UI-thread step after LoadDataThread: pushes the loaded items into the list adapter, then
 * dismisses the loading view if one exists.
 */
package cn.velvinor.ui.member;

class RefreshUiRunnable implements Runnable {
    final LoadDataThread owner;
    RefreshUiRunnable(LoadDataThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshAdapter();
        if (owner.owner.loadingView != null) {
            owner.owner.loadingView.dismissLoading();
        }
        
    }
}
