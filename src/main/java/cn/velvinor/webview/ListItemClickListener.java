/*
 * Forwards a tapped row's position to the menu's abstract onItemSelected, then dismisses the
 * popup, so every selection closes the menu.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListPopupMenu owner;

    ListItemClickListener(ListPopupMenu menu) {
        super();
        owner = menu;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.onItemSelected(position);
        owner.popup.dismiss();
    }
}
