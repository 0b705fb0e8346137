/*
 * Serializable record of one customer's id, name, photo, sign and order count, with a getter and
 * setter for each field and no other logic, so it can travel as an Intent extra or be filled by a
 * JSON parser.
 */
package com.cydelin.android.smartshop.entity;

import java.io.Serializable;

/**
 * A customer of the shop: someone who ordered from it or follows it.
 */
public class SmartShopCustomer implements Serializable {

    /**
     * Instances written by Java serialization stay readable as long as this value does not change.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String userPhoto;
    private String userSign;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int orderCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
