/*
 * Parcelable holder for a province, city and zone choice. Each part is written as a Serializable
 * in a fixed order, and CREATOR reads them back in that same order.
 */
package com.cydelin.android.ge.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区：省、市、区，逐级选择时在界面间传递
 */
public class Area implements Parcelable {

    public Province p;

    public City c;

    public Zone z;

    public Area() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel. A null part is written
        // and read back as null.
        dest.writeSerializable(p);
        dest.writeSerializable(c);
        dest.writeSerializable(z);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            Area area = new Area();
            // The casts rely on the same p, c, z order used in writeToParcel.
            area.p = (Province) source.readSerializable();
            area.c = (City) source.readSerializable();
            area.z = (Zone) source.readSerializable();
            return area;
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
