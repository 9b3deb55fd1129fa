/*
 * Carries one pushed page URL as a Parcelable. The URL is its only field, so that one string is
 * all that is written to and read from a Parcel.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

/** A pushed page to open over a tab (extra DATA_SECOND_PAGE). */
public class SecondPageData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SecondPageDataCreator();

    private String url;

    public SecondPageData(String url) {
        this.url = url;
    }

    SecondPageData(Parcel in) {
        // Reads the one string in the same order that writeToParcel writes it.
        this(in.readString());
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }
}
