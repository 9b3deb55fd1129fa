/*
 * Parcelable creator that rebuilds a CustomWebviewTab from a Parcel. The untyped createFromParcel
 * and newArray delegate to the typed readTab and newTabArray.
 */
package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

class CustomWebviewTabCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return readTab(parcel);
    }

    public CustomWebviewTab[] newTabArray(int i) {
        return new CustomWebviewTab[i];
    }

    public CustomWebviewTab readTab(Parcel parcel) {
        // Reads six strings in a fixed order: title, url, tab id, type, icon, selected icon. The
        // writing side must use the same order, or every field shifts.
        CustomWebviewTab tab = new CustomWebviewTab();
        tab.setTitle(parcel.readString());
        tab.setUrl(parcel.readString());
        tab.setTabId(parcel.readString());
        tab.setType(parcel.readString());
        tab.setIcon(parcel.readString());
        tab.setSelectedIcon(parcel.readString());
        return tab;
    }

    public Object[] newArray(int i) {
        return newTabArray(i);
    }
}
