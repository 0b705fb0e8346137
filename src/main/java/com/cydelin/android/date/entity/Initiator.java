/*
 * Serializable user profile, used both for a date's initiator and for each participant. userGender
 * is compared against MALE or FEMALE.
 */
package com.cydelin.android.date.entity;

import java.io.Serializable;

public class Initiator implements Serializable {

    public static final int MALE = 1;

    public static final int FEMALE = 2;

    private static final long serialVersionUID = 2745268881588330379L;

    public String refrenceId;

    /**
     * 用户昵称
     */
    public String userName;

    /**
     * 用户签名
     */
    public String userSign;

    /**
     * 用户性别
     */
    public int userGender;

    public String birthday;

    /**
     * 用户头像
     */
    public String userPhoto;

    /**
     * 是否加入约会
     */
    public int state;

}
