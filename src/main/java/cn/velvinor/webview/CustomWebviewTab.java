/*
 * Describes one tab (URL, id, type, title and two icons) and makes it passable inside intents or
 * bundles. Its CREATOR rebuilds instances from a parcel.
 */
package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomWebviewTab implements Parcelable {
    String url;
    String tabId;
    String type;
    String title;
    String icon;
    String selectedIcon;

    /**
     * Must read the strings back in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<CustomWebviewTab> CREATOR = new CustomWebviewTabCreator();

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(tabId);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(selectedIcon);
    }
}
