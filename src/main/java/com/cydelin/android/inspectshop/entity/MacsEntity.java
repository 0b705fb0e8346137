package com.cydelin.android.inspectshop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One camera of a shop: its device serial number, its name in the shop, and the user name and
 * password that the camera library logs in with. It travels to the live view as a parcel and
 * inside a serialized shop.
 */
public class MacsEntity implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String sn;
    private String snName;
    private String name;
    private String pswd;

    public MacsEntity() {
    }

    MacsEntity(Parcel in) {
        sn = in.readString();
        snName = in.readString();
        name = in.readString();
        pswd = in.readString();
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPswd() {
        return pswd;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(snName);
        dest.writeString(name);
        dest.writeString(pswd);
    }

    public static final Parcelable.Creator<MacsEntity> CREATOR = new Creator<MacsEntity>() {
        @Override
        public MacsEntity createFromParcel(Parcel source) {
            return new MacsEntity(source);
        }

        @Override
        public MacsEntity[] newArray(int size) {
            return new MacsEntity[size];
        }
    };
}
