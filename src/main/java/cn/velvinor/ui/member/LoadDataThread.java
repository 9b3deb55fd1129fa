/*
 * Runs loadData off the UI thread, then posts RefreshUiRunnable so the adapter is updated on the
 * UI thread.
 */
package cn.velvinor.ui.member;

class LoadDataThread extends Thread {
    final MemberCardShelfView owner;
    
    LoadDataThread(MemberCardShelfView owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.loadData();
        owner.runOnUi(new RefreshUiRunnable(this));
        super.run();
    }
}
