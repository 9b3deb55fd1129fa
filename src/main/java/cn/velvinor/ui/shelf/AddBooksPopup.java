/*
 * Builds a single PopupWindow on the first show and only reshows it on later calls. Each of its
 * three buttons dismisses the popup before navigating. Every navigation casts context to
 * IydBaseActivity and opens a fragment by class and tag, so the context given to the constructor
 * must be such an activity.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.disk.DiskListFragment;
import cn.velvinor.fileimport.FileImportFragment;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * "Add books" panel of the shelf, shown at the bottom of rootLayout: local import (file picker),
 * Wi-Fi upload (ShelfJumpFragment, jumptag 4) and net-disk import.
 */
class AddBooksPopup {
	private final Context context;
	private final View rootLayout;
	private PopupWindow popupWindow;

	AddBooksPopup(Context context, View rootLayout) {
		this.context = context;
		this.rootLayout = rootLayout;
	}

	void show() {
		// Listeners and layout are set up only on this first pass; later shows reuse them.
		if (popupWindow == null) {
			View content = View.inflate(context, R.layout.shelf_import_popup, null);
			// The last argument makes the popup focusable; with outside-touchable and a
			// transparent ColorDrawable background, a touch outside closes it.
			popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			content.findViewById(R.id.import_local).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					startImport();
				}
			});
			content.findViewById(R.id.import_wifi).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					Bundle args = new Bundle();
					args.putInt("jumptag", 4);
					((IydBaseActivity) context).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
				}
			});
			content.findViewById(R.id.import_disk).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					((IydBaseActivity) context).showIydFragment(DiskListFragment.class, "disk_list_fragment", true, null);
				}
			});
		}
		// Bottom gravity with zero offsets pins the panel to the bottom edge of the window holding
		// rootLayout.
		popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/** Opens the file picker for .pdf/.txt/.epub/.umd at the user's last import path. */
	void startImport() {
		Bundle bundle = new Bundle();
		bundle.putString("filter", ".pdf,.txt,.epub,.umd");
		// The key joins "bookcity_", the current user and "lastpath", so each user keeps a
		// separate start directory, with AppConfig.defaultPath when none is stored.
		bundle.putString("pathRoot", ReadingJoyApp.sysService.getString(
				"bookcity_" + UserManager.getUSER() + "lastpath", AppConfig.defaultPath));
		// The flag is passed as the string "true", not as a boolean extra.
		bundle.putString("search", "true");
		((IydBaseActivity) context).showIydFragment(FileImportFragment.class, "file_selector", true, bundle);
	}
}
