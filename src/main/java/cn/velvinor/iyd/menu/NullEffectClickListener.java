/*
 * Selects page-turn effect 0, writing it to BookViewConfig and FontSizeStore and highlighting the
 * no-effect button. If a book view exists, NullEffectRefreshTask applies the effect 50 ms later.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookViewConfig;

class NullEffectClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    NullEffectClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        BookViewConfig.pageTurnEffect = 0;
        FontSizeStore.setPageTurnEffect(0);
        menu.selectPageTurning(0);

        if (menu.bookView != null) {
            menu.bookView.postDelayed(new NullEffectRefreshTask(this), 50L);
        }
    }
}
