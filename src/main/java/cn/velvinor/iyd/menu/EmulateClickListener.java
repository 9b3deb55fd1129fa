/*
 * Selects page-turn effect 1, writing it to the static BookViewConfig and to FontSizeStore and
 * highlighting the emulate button. After 50 ms, EmulateRefreshTask applies the effect to the book
 * view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookViewConfig;

class EmulateClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    EmulateClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        BookViewConfig.pageTurnEffect = 1;
        FontSizeStore.setPageTurnEffect(1);
        menu.selectPageTurning(1);
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new EmulateRefreshTask(this), 50L);
        }
    }
}
