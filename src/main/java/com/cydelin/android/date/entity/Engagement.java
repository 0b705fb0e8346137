/*
 * Serializable date record carried between screens as an Intent extra, whose fields
 * DateApi.dateLaunch sends to the server. state holds STATE_OPEN or STATE_CLOSE, and privacy holds
 * one of the PRIVACY_ constants.
 */
package com.cydelin.android.date.entity;

import java.io.Serializable;

public class Engagement implements Serializable {

    private static final long serialVersionUID = 664375164894769634L;

    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSE = 1;

    public String refrenceId;

    public long createTime;
    public long meetTime;
    public long updateTime;

    public String aboutLang;
    public String address;
    public String areaName;
    public String cityName;
    public String provinceName;
    public String code;
    /**
     * DateApi.dateLaunch sends gpsX as the longitude parameter and gpsY as latitude, both as
     * strings.
     */
    public String gpsX;
    public String gpsY;
    public String userId;

    /**
     * @see {@link #STATE_OPEN}, {@link #STATE_CLOSE}
     */
    public int state;

    /**
     * @see {@link #PRIVACY_ALLFRIEND}, {@link #PRIVACY_ALTFRIEND}, {@link #PRIVACY_PUBLIC}
     */
    public int privacy;


    public static final int PRIVACY_ALLFRIEND = 0;
    /**
     * Only with this value does DateApi.dateLaunch also send the chosen userIds list.
     */
    public static final int PRIVACY_ALTFRIEND = 1;
    public static final int PRIVACY_PUBLIC = 2;
}
