package cn.velvinor.iyd.menu;

class LandscapeRefreshTask implements Runnable {
    final LandscapeClickListener listener;

    LandscapeRefreshTask(LandscapeClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void run() {
        // Recomputes enabled states from the configuration orientation in effect after the change.
        listener.menu.updateButtonStates();
    }
}
