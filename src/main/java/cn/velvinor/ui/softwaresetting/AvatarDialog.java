/*
 * Popup list that turns the user's selection into a call on the personal page's avatar callback.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;

import cn.velvinor.ui.ListPopup;

class AvatarDialog extends ListPopup {
	final PersonalSettingPage personalPage;

	AvatarDialog(PersonalSettingPage personalPage, Context context, String title) {
		super(context, title);
		this.personalPage = personalPage;
	}

	@Override
	public void onItemSelected(int index) {
		// Index 1 calls onPhotoPicked; any other index, including 0, calls onPhotoTaken.
		if (1 == index) {
			personalPage.callback.onPhotoPicked();
		} else {
			personalPage.callback.onPhotoTaken();
		}
	}
}
