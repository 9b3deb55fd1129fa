package cn.velvinor.ui.member;

/**
 * Loads off the UI thread, then posts the adapter refresh.
 */
class LoadDataThread extends Thread {
    final MemberShelfView2 owner;
    
    LoadDataThread(MemberShelfView2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.loadData();
        owner.runOnUi(new RefreshUiRunnable(this));
        super.run();
    }
}
