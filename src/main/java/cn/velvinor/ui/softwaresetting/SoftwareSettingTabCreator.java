/*
 * Raw Parcelable.Creator for SoftwareSettingTab whose interface methods delegate to typed helpers.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

class SoftwareSettingTabCreator implements Parcelable.Creator {

	@Override
	public Object[] newArray(int size) {
		return newTabArray(size);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createTabFromParcel(source);
	}

	public SoftwareSettingTab[] newTabArray(int size) {
		return new SoftwareSettingTab[size];
	}

	public SoftwareSettingTab createTabFromParcel(Parcel source) {
		SoftwareSettingTab tab = new SoftwareSettingTab();
		// The icon int is read before the title string, matching the order in which
		// SoftwareSettingTab.writeToParcel writes them.
		tab.setIconRes(source.readInt());
		tab.setTitle(source.readString());
		return tab;
	}

}
