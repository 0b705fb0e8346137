/*
 * Serializable record for one ad image: its URL, link, sort value, and the shop and product it
 * refers to.
 */
package com.cydelin.android.yg.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String imgUrl;
    public String imgLink;
    public int imgSort;
    public String shopId;
    public String productId;

}
