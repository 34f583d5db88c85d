package com.oppo.contacts.jars;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the contacts app's picked contact: its id, name and primary phone. */
public class ContactParcelable implements Parcelable {
    private final long mId;
    private final String mName;
    private final String mPrimaryPhone;

    public ContactParcelable(long id, String name, String primaryPhone) {
        mId = id;
        mName = name;
        mPrimaryPhone = primaryPhone;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPrimaryPhone() {
        return mPrimaryPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mPrimaryPhone);
    }

    public static final Creator<ContactParcelable> CREATOR = new Creator<ContactParcelable>() {
        @Override
        public ContactParcelable createFromParcel(Parcel in) {
            return new ContactParcelable(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public ContactParcelable[] newArray(int size) {
            return new ContactParcelable[size];
        }
    };
}
