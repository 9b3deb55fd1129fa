package cn.velvinor.iyd.menu;

class Rotate2RefreshTask implements Runnable {
    final Rotate2ClickListener listener;

    Rotate2RefreshTask(Rotate2ClickListener rotate1clicklistener) {
        listener = rotate1clicklistener;
    }

    @Override
    public void run() {
        // Recomputes enabled states from the configuration orientation in effect after the change.
        listener.menu.updateButtonStates();
    }
}
