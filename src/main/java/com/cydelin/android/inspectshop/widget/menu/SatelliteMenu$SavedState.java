package com.cydelin.android.inspectshop.widget.menu;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Parcelable snapshot of SatelliteMenu settings and its expanded flag.
 */
class SatelliteMenu$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator<SatelliteMenu$SavedState> CREATOR =
            new SavedStateCreator();

    boolean expanded;

    float totalSpacingDegree;

    int satelliteDistance;

    int itemOffset;

    int expandDuration;

    boolean closeItemsOnClick;

    public SatelliteMenu$SavedState(Parcel source) {
        super(source);
        // Reads must follow the exact order of writeToParcel. Booleans travel as the strings
        // "true" or "false", and anything else, including null, reads as false.
        String stmp = source.readString();

        this.expanded = Boolean.valueOf(stmp);

        this.totalSpacingDegree = source.readFloat();
        this.satelliteDistance = source.readInt();
        this.itemOffset = source.readInt();
        this.expandDuration = source.readInt();
        stmp = source.readString();
        this.closeItemsOnClick = Boolean.valueOf(stmp);

    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Boolean.toString(this.expanded));
        dest.writeFloat(this.totalSpacingDegree);
        dest.writeInt(this.satelliteDistance);
        dest.writeInt(this.itemOffset);
        dest.writeInt(this.expandDuration);
        dest.writeString(Boolean.toString(this.closeItemsOnClick));
        
    }


    /**
     * Used when saving, wrapping the superclass state so it can be handed back on restore.
     */
    SatelliteMenu$SavedState(Parcelable superState) {
        super(superState);

    }


    static class SavedStateCreator implements Parcelable.Creator<SatelliteMenu$SavedState> {
        @Override
        public SatelliteMenu$SavedState createFromParcel(Parcel source) {
            return new SatelliteMenu$SavedState(source);
        }

        @Override
        public SatelliteMenu$SavedState[] newArray(int size) {
            return new SatelliteMenu$SavedState[size];
        }
    }
}
