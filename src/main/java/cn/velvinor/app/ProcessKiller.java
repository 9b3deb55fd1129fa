package cn.velvinor.app;

class ProcessKiller implements Runnable {
    final IydBaseActivity activity;

    ProcessKiller(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
