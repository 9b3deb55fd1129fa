/*
 * Selects page-turn effect 2, storing it in BookViewConfig and FontSizeStore and highlighting the
 * slide button. If a book view exists, HorSlideRefreshTask hands the effect to it 50 ms later.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookViewConfig;

class HorSlideClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    HorSlideClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        BookViewConfig.pageTurnEffect = 2;
        FontSizeStore.setPageTurnEffect(2);
        menu.selectPageTurning(2);
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new HorSlideRefreshTask(this), 50L);
        }
    }
}
