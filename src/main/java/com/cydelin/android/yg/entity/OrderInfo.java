/*
 * Mutable order record holding products, shop, total, a voice or text remark, payment type, time
 * and delivery address. The payment type starts as TYPE_ONLINE_DELIVERY (1), and the item list
 * starts empty rather than null.
 */
package com.cydelin.android.yg.entity;

import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.OrderProduct;

import java.util.ArrayList;

public class OrderInfo {
	
	public final static int TYPE_ONLINE_DELIVERY = 1;
	public final static int TYPE_HOME_DELIVERY = 2;
	
	public ArrayList<OrderProduct> items = new ArrayList<OrderProduct>();
	public String orderId;
	public String shopName;
	public String shopId;
	public float totalPrice;
	public String audioLength;
	public String remarkAudio;
    public String remark;
    public int paymentType = TYPE_ONLINE_DELIVERY;
    public long time;
    public DeliveryAddress address;
}
