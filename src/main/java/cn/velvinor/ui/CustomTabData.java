/*
 * Parcelable holder for a tab's id and name. writeToParcel writes the id before the name, and a
 * Parcel must be read back in the order it was written, so CREATOR has to read them in that order
 * too.
 */
package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomTabData implements Parcelable{
	public int tabId;
	public String tabName;
	
	
	
	public void setTabId(int id) {
		tabId = id;
	}

	public void setTabName(String name) {
		tabName = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tabId);
		dest.writeString(tabName);	
	}
	
	public static final Parcelable.Creator<CustomTabData> CREATOR = new CustomTabDataCreator();
}
