package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

class SecondPageDataCreator implements Parcelable.Creator {
    public SecondPageData[] createArray(int size) {
        return new SecondPageData[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSecondPageData(parcel);
    }

    public SecondPageData createSecondPageData(Parcel parcel) {
        return new SecondPageData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
