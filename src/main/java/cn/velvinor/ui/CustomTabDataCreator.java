/*
 * Parcelable creator for CustomTabData. It reads the tab id as an int and then the name as a
 * string, so the writer must write them in that same order.
 */
package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable.Creator;

class CustomTabDataCreator implements Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public CustomTabData[] createArray(int size) {
		return new CustomTabData[size];
	}

	public CustomTabData readFromParcel(Parcel in) {
		CustomTabData data = new CustomTabData();  
		data.setTabId(in.readInt());
		data.setTabName(in.readString());
		return data;
	}
}
