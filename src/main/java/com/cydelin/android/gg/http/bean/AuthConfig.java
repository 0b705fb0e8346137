/*
 * Plain bean holding a district code, a channel name, three integer transfer settings and a string
 * existence flag. Each value is read and written only through its own getter and setter, and
 * nothing here checks or links the values.
 */
package com.cydelin.android.gg.http.bean;

public class AuthConfig {

    private String districtCode;
    private String channelName;
    /**
     * The three transfer ints default to 0 until set, and no code here checks that start, end and
     * interval agree with each other.
     */
    private int transferStart;
    private int transferEnd;
    private int transferInterval;

    /**
     * Kept as a String rather than a boolean, so callers compare its text; it stays null until
     * setIsExist is called.
     */
    private String isExist;

    public String getChannelName() {
        return channelName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getIsExist() {
        return isExist;
    }

    public int getTransferEnd() {
        return transferEnd;
    }

    public int getTransferInterval() {
        return transferInterval;
    }

    public int getTransferStart() {
        return transferStart;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public void setTransferEnd(int transferEnd) {
        this.transferEnd = transferEnd;
    }

    public void setTransferInterval(int transferInterval) {
        this.transferInterval = transferInterval;
    }

    public void setTransferStart(int transferStart) {
        this.transferStart = transferStart;
    }

}
