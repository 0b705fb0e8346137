package com.cydelin.android.yg.http.bean;

/**
 * 进页请求参数
 */
public class ShopCartItem {
    public String shopId;      //商店编号
    public String productId;    //商品编号
    public String productSkuId; //商品SKU编号
    public String productAttrbute;  //商品属性
    public int productNum;           //商品数量
}
