package cn.velvinor.iyd.menu;

class Rotate1RefreshTask implements Runnable {
    final Rotate1ClickListener listener;

    Rotate1RefreshTask(Rotate1ClickListener rotate1clicklistener) {
        listener = rotate1clicklistener;
    }

    @Override
    public void run() {
        // Recomputes enabled states from the configuration orientation in effect after the change.
        listener.menu.updateButtonStates();
    }
}
