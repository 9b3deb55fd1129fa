/*
 * Switches to the left-right click area. It selects effect 1, stores it in BookViewConfig and
 * FontSizeStore, makes the emulate and slide buttons clickable again, stores click-area mode 1 and
 * refreshes both the click-area and the enabled states.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;
import com.iyd.readeriyd.BookViewConfig;

class EmulateOnListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    EmulateOnListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        menu.selectPageTurning(1);

        BookViewConfig.pageTurnEffect = 1;
        FontSizeStore.setPageTurnEffect(1);
        menu.emulateButton.setClickable(true);
        menu.horSlideButton.setClickable(true);
        FontSizeStore.setClickAreaMode(menu.readerActivity, 1);
        menu.updateClickAreaButtons();
        menu.updateButtonStates();
    }
}
