package cn.velvinor.iyd.menu;

class Rotate0RefreshTask implements Runnable {
    final Rotate0ClickListener listener;

    Rotate0RefreshTask(Rotate0ClickListener rotate0clicklistener) {
        listener = rotate0clicklistener;
    }

    @Override
    public void run() {
        // Rechecks landscape versus portrait, so the double-page and up/down buttons follow the
        // new orientation.
        listener.menu.updateButtonStates();
    }
}
