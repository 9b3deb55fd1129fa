/*
 * Runnable that ends the whole app process by killing its own process id when run.
 */
package cn.velvinor.app;

public class ProcessKiller implements Runnable {
    final IydBaseActivity activity;

    public ProcessKiller(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
