/*
 * Carries four strings (url, book id, catalogue url, book name) inside an Intent as a Parcelable.
 * The Parcel constructor reads them in exactly the order writeToParcel writes them.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

/** A pushed book: what the book-detail page needs (extra DATA_SECOND_PAGE). */
public class BriefData implements Parcelable {
    /**
     * Android finds this static CREATOR field by name when unparcelling; its creator class is
     * BriefDataCreator.
     */
    public static final Parcelable.Creator CREATOR = new BriefDataCreator();

    private String url;
    private String bookId;
    private String catalogueUrl;
    private String bookName;

    public BriefData(String url, String bookId, String catalogueUrl, String bookName) {
        this.url = url;
        this.bookId = bookId;
        this.catalogueUrl = catalogueUrl;
        this.bookName = bookName;
    }

    BriefData(Parcel in) {
        // The order must match writeToParcel. Swapping two reads would silently exchange values,
        // e.g. putting bookId into url.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getUrl() {
        return url;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCatalogueUrl() {
        return catalogueUrl;
    }

    public String getBookName() {
        return bookName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(bookId);
        out.writeString(catalogueUrl);
        out.writeString(bookName);
    }
}
