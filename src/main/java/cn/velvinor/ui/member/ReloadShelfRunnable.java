/*
 * Calls refreshView on the UI thread, restarting the loading cycle after the first-run check.
 */
package cn.velvinor.ui.member;

class ReloadShelfRunnable implements Runnable {
    final FirstRunCheckThread owner;
    ReloadShelfRunnable(FirstRunCheckThread owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.owner.refreshView();
    }
}
