package com.cydelin.android.meet.entity;

import java.io.Serializable;

/**
 * Passed between screens as a Serializable Intent extra.
 */
public class MeetInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userCode;//用户编号
    /**
     * Only 1 and 2 are known; the list shows any other value as unknown.
     */
    public int userGender;//性别 1男 2女
    public String userName;//用户名
    public String userSign;//个人签名
    public String userPhoto;//头像
    public long meetTime;//偶遇时间毫秒
    public String dayTerms;//偶遇时间提示 如 “几分钟前”
    public String ageName;//性别和年龄描述 如“女 23岁”
    public String refrenceId;//编号
    public String meetGpsX;//经度
    public String meetGpsY;//纬度
    public String distanceTerms;//距离提示 如 “距离50米”


    /**
     * 女
     */
    public static final int GENDER_TYPE_WOMEN = 2;
    /**
     * 男
     */
    public static final int GENDER_TYPE_MAN = 1;

}
