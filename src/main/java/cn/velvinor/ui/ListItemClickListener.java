/*
 * Forwards the tapped row's position to the owning ListPopup's onItemSelected, and only then
 * dismisses that popup's window, so every choice closes the menu.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ListItemClickListener implements OnItemClickListener {

	final ListPopup popup;

	ListItemClickListener(ListPopup popup) {
		this.popup = popup;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.onItemSelected(position);
		popup.popupWindow.dismiss();
	}

}
