/*
 * Runs 500 ms after a portrait click and recomputes which menu buttons are enabled.
 */
package cn.velvinor.iyd.menu;

class PortraitRefreshTask implements Runnable {
    final PortraitClickListener listener;

    PortraitRefreshTask(PortraitClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void run() {
        listener.menu.updateButtonStates();
    }
}
