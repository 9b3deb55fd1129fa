/*
 * The delayed half of an auto-rotate click: it recomputes the menu's enabled buttons against the
 * orientation current at run time.
 */
package cn.velvinor.iyd.menu;

class AutoRotateRefreshTask implements Runnable {
    final AutoRotateClickListener listener;

    AutoRotateRefreshTask(AutoRotateClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void run() {
        listener.menu.updateButtonStates();
    }
}
