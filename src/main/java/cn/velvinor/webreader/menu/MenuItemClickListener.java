/*
 * Dispatches taps on the reader menu grid by position, zero to nine. Most positions close the menu
 * and open a sub-page: contents, error report, share, layout, jump, brightness, font, background
 * or more settings. Position 6 instead toggles day and night mode in place and leaves the menu
 * open, then refreshes the items and their enabled flags.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.ui.WebReaderActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ReaderMenuFragment menu;

    MenuItemClickListener(ReaderMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                menu.closePage();
                Bundle data = new Bundle();
                // The contents page opens on its first tab with readerFlag 1. A workDir of 1
                // selects the member-note TocFragment under tag "meber_fragment_toc", and any
                // other value selects the catalog TocFragment.
                data.putInt("default_tab", 0);
                data.putInt("readerFlag", 1);
                if (menu.workDir == 1) {
                    menu.activity.showIydFragment(cn.velvinor.ui.member.note.TocFragment.class, "meber_fragment_toc", true, data);
                    return;
                } else {
                    menu.activity.showIydFragment(cn.velvinor.catalog.TocFragment.class, "fragment_toc", true, data);
                    return;
                }
            case 1:
                menu.closePage();
                menu.showErrorFragment();
                return;
            case 2:
                menu.closePage();
                menu.shareBook();
                return;
            case 3:
                menu.activity.readerView.resetState();
                menu.closePage();
                menu.showLayoutFragment();
                return;
            case 4:
                menu.closePage();
                menu.showJumpFragment();
                return;
            case 5:
                menu.closePage();
                menu.showLightFragment();
                return;
            case 6:
                menu.activity.readerView.resetState();
                // Mode 0 switches to night (1) and applies the menu background. Any other value
                // returns to day (0) and reapplies the saved theme through ReaderThemeHelper.
                if (WebReaderActivity.getDayNightMode() == 0) {
                    WebReaderActivity.saveDayNightMode(1);
                    menu.activity.applyMenuBackground();
                } else {
                    WebReaderActivity.saveDayNightMode(0);
                    ReaderThemeHelper.refreshTheme(menu.activity, true);
                }
                menu.activity.updateToolsButton();
                // Rebuilding the items and pushing itemEnabled back into the adapter lets cell
                // states, such as the position-8 entry, follow the new mode.
                menu.refreshMenuItems();
                menu.gridAdapter.setChecked(menu.itemEnabled);
                menu.gridAdapter.notifyDataSetChanged();
                return;
            case 7:
                menu.activity.readerView.resetState();
                menu.closePage();
                menu.showFontFragment();
                return;
            case 8:
                menu.activity.readerView.resetState();
                // In night mode the background page is not opened, which matches the disabled cell
                // in MenuAdapter.
                if (WebReaderActivity.getDayNightMode() == 0) {
                    menu.closePage();
                    menu.showBackgroundFragment();
                    return;
                }
                return;
            case 9:
                menu.closePage();
                menu.showMoreFragment();
                return;
            default:
                return;
        }
    }
}
