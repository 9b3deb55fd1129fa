/*
 * Switches to the up-down click area. It selects and stores effect 0, makes the emulate and slide
 * buttons unclickable, stores click-area mode 0 and double page off, then hands effect 0 straight
 * to the book view.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

class EmulateOffListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    EmulateOffListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        menu.selectPageTurning(0);

        FontSizeStore.setPageTurnEffect(0);
        menu.emulateButton.setClickable(false);
        menu.horSlideButton.setClickable(false);
        // Must come before updateClickAreaButtons and updateDoubleButtons, which read this mode
        // back from the store.
        FontSizeStore.setClickAreaMode(menu.readerActivity, 0);
        menu.updateClickAreaButtons();
        menu.doubleOnButton.setClickable(false);
        
        FontSizeStore.setDoublePage(false);
        menu.updateDoubleButtons();
        if (menu.bookView != null) {
            menu.bookView.setPageEffect(0);
            menu.bookView.setNeedsRefresh(true);
            menu.bookView.invalidate();
        }
        menu.updateButtonStates();
    }
}
