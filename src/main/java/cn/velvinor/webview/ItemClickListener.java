/*
 * Click handler for one bottom-bar slot. It passes its fixed index to
 * WebBottomMenu.handleItemClick, which selects the slot and runs its action.
 */
package cn.velvinor.webview;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    private final int position;
    final WebBottomMenu owner;

    ItemClickListener(WebBottomMenu menu, int position) {
        super();
        owner = menu;
        this.position = position;
    }

    public void onClick(View view) {
        owner.handleItemClick(position);
    }
}
