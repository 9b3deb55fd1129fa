package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

class BriefDataCreator implements Parcelable.Creator {
    public BriefData[] createArray(int i) {
        return new BriefData[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createBriefData(parcel);
    }

    public BriefData createBriefData(Parcel parcel) {
        return new BriefData(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }
}
