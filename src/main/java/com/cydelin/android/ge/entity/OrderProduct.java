/*
 * Holds one product line of an order: buyer, product, SKU, shop, quantity, price, freight and
 * attribute JSON. It is passed between Android components as a Parcelable. writeToParcel and
 * CREATOR write and read the fields in one fixed order that both sides must share. getAttrbute
 * turns the attribute JSON into "key:value" strings.
 */
package com.cydelin.android.ge.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProduct implements Parcelable {
    public boolean delState;
    public String freight;
    public String buyUserId;
    public long createTime;
    public String productId;
    public String productImage;
    public String productNo;
    public int productNum;
    /**
     * Price and freight are kept as Strings, so arithmetic on them needs parsing first.
     */
    public String productPrice;
    public String productTitle;
    public String refrenceId;
    public String shopId;
    public String shopName;
    public String userId;
    public String productAttrbute; // 属性json["color":"red","size":"M"]；
    public String productSkuId; // sku编号；
    public String zttxDealerId;// 咨询店主id

    /**
     * 返回属性描述list，["颜色:红色","尺码:M"]
     */
    public ArrayList<String> getAttrbute() {
        // Each object in the array can hold several keys, and each key becomes one entry in the
        // order keys() yields them; for example, [{"a":"1","b":"2"}] gives "a:1" and "b:2". A null
        // or empty productAttrbute returns an empty list.
        ArrayList<String> attrs = new ArrayList<String>();
        if (!TextUtils.isEmpty(productAttrbute)) {
            try {
                JSONArray array = new JSONArray(productAttrbute);
                for(int i=0;i<array.length();i++){
                    // Each array element must be a JSON object; a string element would make this
                    // cast throw ClassCastException, which the JSONException handler below does
                    // not catch.
                    JSONObject o = (JSONObject)array.get(i);
                    for(Iterator<String> iter = o.keys();iter.hasNext();) {
                        String key = iter.next();
                        String value = o.getString(key);
                        attrs.add(key+":"+value);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON stops the loop but keeps entries already added, so a partly filled list
                // can be returned instead of an exception.
                e.printStackTrace();
            }
        }
        return attrs;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing order: buyUserId, createTime, productId, productImage, productNo, productNum,
        // productPrice, productTitle, refrenceId, shopId, shopName, userId, productAttrbute,
        // freight, productSkuId, zttxDealerId, delState. A new field must go at the same position
        // here and in CREATOR, or every later value is read into the wrong field.
        dest.writeString(this.buyUserId);
        dest.writeLong(this.createTime);
        dest.writeString(this.productId);
        dest.writeString(this.productImage);
        dest.writeString(this.productNo);
        dest.writeInt(this.productNum);
        dest.writeString(this.productPrice);
        dest.writeString(this.productTitle);
        dest.writeString(this.refrenceId);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.userId);
        dest.writeString(productAttrbute);
        dest.writeString(this.freight);
        dest.writeString(this.productSkuId);
        dest.writeString(this.zttxDealerId);
        // The boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.delState ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
        public OrderProduct createFromParcel(Parcel source) {
            OrderProduct orderProduct = new OrderProduct();
            orderProduct.buyUserId = source.readString();
            orderProduct.createTime = source.readLong();
            orderProduct.productId = source.readString();
            orderProduct.productImage = source.readString();
            orderProduct.productNo = source.readString();
            orderProduct.productNum = source.readInt();
            orderProduct.productPrice = source.readString();
            orderProduct.productTitle = source.readString();
            orderProduct.refrenceId = source.readString();
            orderProduct.shopId = source.readString();
            orderProduct.shopName = source.readString();
            orderProduct.userId = source.readString();
            orderProduct.productAttrbute = source.readString();
            orderProduct.freight = source.readString();
            orderProduct.productSkuId = source.readString();
            orderProduct.zttxDealerId = source.readString();
            // Any nonzero byte reads back as true.
            orderProduct.delState = source.readByte() != 0;
            return orderProduct;
        }

        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };
}
