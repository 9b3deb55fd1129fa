package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * Dispatches taps on the menu grid by position 0–9. Any other position does nothing.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ReaderMenuFragment menu;

    MenuItemClickListener(ReaderMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                menu.hideMenu();
                Bundle data = new Bundle();
                data.putInt("default_tab", 0);
                data.putInt("readerFlag", 1);
                // A workDir of 1 opens the member table of contents. Otherwise the catalog one
                // opens. Both start on tab 0 in reader mode.
                if (menu.workDir == 1) {
                    menu.hostActivity.showIydFragment(cn.velvinor.ui.member.toc.MemberTocFragment.class, "meber_fragment_toc", true, data);
                    return;
                } else {
                    menu.hostActivity.showIydFragment(cn.velvinor.catalog.ui.TocFragment.class, "fragment_toc", true, data);
                    return;
                }
            case 1:
                menu.hideMenu();
                menu.showErrorFragment();
                return;
            case 2:
                menu.hideMenu();
                menu.shareBook();
                return;
            // The layout, font, night-mode and background items reset the reader view state before
            // doing anything else.
            case 3:
                menu.wra.readerView.resetState();
                menu.hideMenu();
                menu.showLayoutFragment();
                return;
            case 4:
                menu.hideMenu();
                menu.showJumpFragment();
                return;
            case 5:
                menu.hideMenu();
                menu.showLightFragment();
                return;
            // Toggles night mode while leaving the menu open. The menu items and their enabled
            // flags are rebuilt so that the grid redraws in the new colours.
            case 6:
                menu.wra.readerView.resetState();
                if (WebReaderActivity.getNightMode() == 0) {
                    WebReaderActivity.setNightMode(1);
                    menu.wra.applyMenuBackground();
                } else {
                    WebReaderActivity.setNightMode(0);
                    ReaderThemeHelper.refreshTheme(menu.wra, true);
                }
                menu.wra.updateTheme();
                menu.refreshMenuItems();
                menu.gridAdapter.setChecked(menu.itemEnabled);
                menu.gridAdapter.notifyDataSetChanged();
                return;
            case 7:
                menu.wra.readerView.resetState();
                menu.hideMenu();
                menu.showFontFragment();
                return;
            // The background picker opens only in day mode. In night mode the tap does nothing and
            // the menu stays open, which matches MenuAdapter disabling item 8.
            case 8:
                menu.wra.readerView.resetState();
                if (WebReaderActivity.getNightMode() == 0) {
                    menu.hideMenu();
                    menu.showBackgroundFragment();
                    return;
                }
                return;
            case 9:
                menu.hideMenu();
                menu.showMoreFragment();
                return;
            default:
                return;
        }
    }
}
