/*
 * Forwards a tap on the action grid to the popup's runAction, passing the tapped position as the
 * action index.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final BookActionPopup popup;

    ActionItemClickListener(BookActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        popup.runAction(position);
    }
}
