/*
 * Plain holder for one shop product entry, keeping its price, location, distance and weight, all
 * as public strings.
 */
package com.cydelin.android.yg.http.bean;

/**
 * go微店实体类 用于go
 */
public class GShopEntity{
    private static final long serialVersionUID = 1L;
    public String refrenceId;
    public String price;
    public String latitude;
    public String imageUrl;
    public String longitude;
    public String shopName;
    public String shopId;
    public String name;
    public String weight;
    public String distance;
}
