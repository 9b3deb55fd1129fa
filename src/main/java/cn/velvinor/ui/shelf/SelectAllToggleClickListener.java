/*
 * Toggles select-all on whichever shelf view the current cloud mode uses. The button's own label
 * holds the state. In MODERN mode the grid shelf's adapter is used, and in SOCIAL mode the list
 * shelf's adapter. After selecting all, delete and sort are turned on; after clearing, both are
 * turned off. In any other mode both stay disabled.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;

class SelectAllToggleClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    SelectAllToggleClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The label is the state: "全选" (select all) means nothing is selected yet. The label flips
        // before the adapter is checked, so with no shelf or adapter only the text changes.
        if(fragment.selectAllButton.getText().equals("全选")) {
            fragment.selectAllButton.setText("取消全选");
            CloudMode mode = CloudManager.getInstance().getSettings().getMode();
            if(mode == CloudMode.MODERN) {
                if(fragment.gridShelf != null) {
                    ModernShelfView modernShelf = fragment.gridShelf.getGridAdapter();
                    if(modernShelf != null) {
                        modernShelf.selectAll();
                        fragment.setDeleteEnabled(true);
                        fragment.setSortEnabled(true);
                    }
                }
            } else if(mode == CloudMode.SOCIAL) {
                if(fragment.listShelf != null) {
                    ShelfAdapter socialShelf = fragment.listShelf.getAdapter();
                    if(socialShelf != null) {
                        socialShelf.selectAll();
                        fragment.setDeleteEnabled(true);
                        fragment.setSortEnabled(true);
                    }
                }
            } else {
                fragment.setDeleteEnabled(false);
                fragment.setSortEnabled(false);
            }
        } else {
            // Reverse path: the label goes back to "全选" and the active adapter's selection is
            // cleared.
            fragment.selectAllButton.setText("全选");
            CloudMode mode = CloudManager.getInstance().getSettings().getMode();
            if(mode == CloudMode.MODERN) {
                if(fragment.gridShelf != null) {
                    ModernShelfView modernShelf = fragment.gridShelf.getGridAdapter();
                    if(modernShelf != null) {
                        modernShelf.clearSelection();
                        fragment.setDeleteEnabled(false);
                        fragment.setSortEnabled(false);
                    }
                }
            } else if(mode == CloudMode.SOCIAL) {
                if(fragment.listShelf != null) {
                    ShelfAdapter socialShelf = fragment.listShelf.getAdapter();
                    if(socialShelf != null) {
                        socialShelf.clearSelection();
                        fragment.setDeleteEnabled(false);
                        fragment.setSortEnabled(false);
                    }
                }
            } else {
                fragment.setDeleteEnabled(false);
                fragment.setSortEnabled(false);
            }
        }

    }
}
