package cn.velvinor.iyd.menu;

/** Asks the selection menu's handler for the endorse dialog (101), off the click. */
class PageLoadThread extends Thread {
    private final StartThreadListener listener;

    PageLoadThread(StartThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.mHandler.sendEmptyMessage(101);
    }
}
