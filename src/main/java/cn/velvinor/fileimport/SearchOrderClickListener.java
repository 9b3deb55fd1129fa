/*
 * Closes the import page after storing an order type, hiding the keyboard when a view holds focus
 * and asking the shelf fragment, if present, to refresh.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.shelf.ShelfJumpFragment;

class SearchOrderClickListener implements View.OnClickListener {
	final FileImportFragment panel;

	SearchOrderClickListener(FileImportFragment panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		ReadingJoyApp.sysService.putInt("searchBookOrderType", 4);
		// Both null checks guard hideSoftInputFromWindow, which needs the focused view's window
		// token.
		if(panel.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)!=null && panel.getHostActivity().getCurrentFocus()!=null ){
			InputMethodManager imm = (InputMethodManager) panel.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(panel.getHostActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The shelf fragment may not exist; a null lookup simply skips the refresh.
		ShelfJumpFragment shelf = (ShelfJumpFragment) panel.getHostActivity().getFragment("shelfjumpfragment");
		if(shelf != null){
			shelf.refreshShelf(true);
		}
		// The page closes last, after the order type is stored and the refresh has been requested.
		panel.closePage();
	}

}
