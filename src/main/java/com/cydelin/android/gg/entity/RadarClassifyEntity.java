package com.cydelin.android.gg.entity;

import java.io.Serializable;

/**
 * One class of shops on the radar: the class (dealNo, dealName) and how many of its shops lie
 * within the radius asked for.
 */
public class RadarClassifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dealNo;
    private String dealName;
    private int shopNum;

    public String getDealNo() {
        return dealNo;
    }

    public void setDealNo(String dealNo) {
        this.dealNo = dealNo;
    }

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }
}
