package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

class BriefDataCreator implements Parcelable.Creator {
    public BriefData[] createArray(int size) {
        return new BriefData[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createBriefData(parcel);
    }

    public BriefData createBriefData(Parcel parcel) {
        return new BriefData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
