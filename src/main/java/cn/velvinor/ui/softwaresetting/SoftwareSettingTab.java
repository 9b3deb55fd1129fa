/*
 * Parcelable holder for a settings tab's title and icon resource id. writeToParcel writes the icon
 * int before the title, and SoftwareSettingTabCreator reads them back in that same order, so the
 * two must change together.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

public class SoftwareSettingTab implements Parcelable {

	String tabTitle;
	int tabIconRes;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tabIconRes);
		dest.writeString(tabTitle);
	}

	public void setIconRes(int tabIconRes) {
		this.tabIconRes = tabIconRes;
	}

	public void setTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	/**
	 * Used to recreate tabs from a Parcel.
	 */
	public static final Parcelable.Creator<SoftwareSettingTab> CREATOR = new SoftwareSettingTabCreator();

}
