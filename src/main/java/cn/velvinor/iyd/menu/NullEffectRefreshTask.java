/*
 * Posted by NullEffectClickListener only when bookView is non-null. It applies the static
 * page-turn effect, redraws the book view and recomputes the menu's enabled buttons.
 */
package cn.velvinor.iyd.menu;

import com.iyd.readeriyd.BookViewConfig;

class NullEffectRefreshTask implements Runnable {
    final NullEffectClickListener listener;

    NullEffectRefreshTask(NullEffectClickListener nulleffectclicklistener) {
        listener = nulleffectclicklistener;
    }

    @Override
    public void run() {
        listener.menu.bookView.setPageEffect(BookViewConfig.pageTurnEffect);
        listener.menu.bookView.invalidate();
        listener.menu.updateButtonStates();
    }
}
