/*
 * Posted by EmulateClickListener only when bookView is non-null. It applies the static page-turn
 * effect to the book view, redraws it and recomputes the menu's enabled buttons.
 */
package cn.velvinor.iyd.menu;

import com.iyd.readeriyd.BookViewConfig;

class EmulateRefreshTask implements Runnable {
    final EmulateClickListener listener;

    EmulateRefreshTask(EmulateClickListener emulateclicklistener) {
        listener = emulateclicklistener;
    }

    @Override
    public void run() {
        listener.menu.bookView.setPageEffect(BookViewConfig.pageTurnEffect);
        listener.menu.bookView.invalidate();
        listener.menu.updateButtonStates();
    }
}
