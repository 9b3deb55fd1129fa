/*
 * Handles taps on the ten-cell bottom menu grid by position, in the same index order as the
 * fragment's icon arrays and menuEnabled flags. Most cells close the menu and open a sub-page
 * through the owning fragment. In PDF mode several cells disable the menu view instead. Cell 6
 * flips the read mode stored in FontSizeStore, reapplies the reader flags, rebuilds the menu data
 * and asks the reader views to redraw.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.iyd.ReaderFlags;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.mupdf.MuPDFActivity;

class BottomMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ReaderBottomMenuFragment owner;
    /**
     * This is the root menu view passed in by setupGridMenu, not the tapped cell, so
     * setEnabled(false) below acts on that root view.
     */
    private final View itemView;

    BottomMenuItemClickListener(ReaderBottomMenuFragment menuFragment, View view) {
        owner = menuFragment;
        itemView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                owner.closePage();
                if (owner.isPdfMode) {
                    owner.openPdfToc();
                } else {
                    owner.openToc();
                }
                break;
            case 1:
                // 1.报个错
                if (owner.isPdfMode) {
                    itemView.setEnabled(false);
                } else {
                    owner.closePage();
                    owner.openErrorReport();
                }
                break;
            case 2:
                // Sharing is also blocked for books whose status, read in onCreateView, is
                // "CM_ENDED" or "CM_SERIALIZED". This matches the flag that updateMenuEnabled
                // clears for cell 2.
                if (owner.isPdfMode || "CM_ENDED".equals(owner.chapterState) || "CM_SERIALIZED".equals(owner.chapterState)) {
                    itemView.setEnabled(false);
                } else {
                    owner.closePage();
                    owner.shareBook();
                }
                break;
            case 3:
                if (owner.isPdfMode) {
                    itemView.setEnabled(false);
                } else {
                    owner.closePage();
                    // Pops one back-stack entry before openLayout, which closes the page again and
                    // pushes the layout fragment. The host and its fragment manager are
                    // null-checked first.
                    if (owner.getHostActivity() != null && owner.getHostActivity().getSupportFragmentManager() != null) {
                        owner.getHostActivity().getSupportFragmentManager().popBackStack();
                    }
                    owner.openLayout();
                }
                break;
            case 4:
                owner.closePage();
                owner.openJump();
                break;
            case 5:
                owner.closePage();
                owner.openLight();
                break;
            case 6:
                if (owner.isPdfMode) {
                    //pdf
                    if (MuPDFActivity.instance != null) {
                        owner.closePage();
                    }
                } else {
                    // Flips the stored mode: 0 becomes 1, and any other value becomes 0.
                    if (FontSizeStore.getReadMode(owner.readerActivity) == 0) {
                        FontSizeStore.setReadMode(owner.readerActivity, 1);
                    } else {
                        FontSizeStore.setReadMode(owner.readerActivity, 0);
                    }

                    new ReaderFlags(owner.readerActivity).apply();

                    // Rebuilds icons and titles for the new mode, then gives the refreshed flags
                    // to the adapter before the grid is redrawn.
                    owner.refreshMenuItems();
                    owner.menuAdapter.setChecked(owner.menuEnabled);
                    owner.menuAdapter.notifyDataSetChanged();

                    if (owner.readerActivity != null) {
                        owner.readerActivity.updateLineActionColors();
                        owner.readerActivity.updateLineViewButtonBackground();
                    }
                    if (owner.bookView != null) {
                        // Marks the book view as stale so that its next draw repaints with the new
                        // mode's colours.
                        owner.bookView.setNeedsRefresh(true);
                        owner.bookView.postInvalidate();
                    }
                }
                break;
            case 7:
                owner.closePage();
                if (owner.isPdfMode) {
                    Activity instance = MuPDFActivity.instance;
                } else {
                    owner.openFont();
                }
                break;
            case 8:
                if (owner.isPdfMode) {
                    itemView.setEnabled(false);
                } else {
                    // The background page opens only in mode 0. In mode 1 the tap does nothing and
                    // the menu stays open, which matches the disabled background cell.
                    if (FontSizeStore.getReadMode(owner.readerActivity) == 0) {
                        owner.closePage();
                        owner.openBackground();
                    }
                }
                break;
            case 9:
                if (owner.isPdfMode) {
                    itemView.setEnabled(false);
                } else {
                    owner.closePage();
                    owner.openMore();
                }
                break;

            default:
                break;
        }
    }
}
