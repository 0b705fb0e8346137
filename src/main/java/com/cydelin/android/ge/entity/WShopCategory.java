/*
 * Category node for a dealer's shop that forms a tree through its children list and is passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must stay in step: five scalar fields in a fixed order, then the children written and read back
 * recursively through CREATOR. Equality and hashing use refrenceId alone.
 */
package com.cydelin.android.ge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WShopCategory implements Parcelable{
	private static final long serialVersionUID = 1L;

	public String refrenceId;		//		<P>主键</P>
	public String dealName;		//		<P>经销商分类名称</P>
	public String dealIcon;		//		<P>经销商分类图标</P>
	public int dealOrder;			//		<P>经销商分类顺序</P>
	public int dealNo;				//		<P>经销商分类编号</P>

	public List<WShopCategory> children;
	public WShopCategory() {
		super();
	}
	public String getRefrenceId() {
		return refrenceId;
	}
	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}
	public String getDealName() {
		return dealName;
	}
	public void setDealName(String dealName) {
		this.dealName = dealName;
	}
	public String getDealIcon() {
		return dealIcon;
	}
	public void setDealIcon(String dealIcon) {
		this.dealIcon = dealIcon;
	}
	public int getDealOrder() {
		return dealOrder;
	}
	public void setDealOrder(int dealOrder) {
		this.dealOrder = dealOrder;
	}
	public int getDealNo() {
		return dealNo;
	}
	public void setDealNo(int dealNo) {
		this.dealNo = dealNo;
	}
	public List<WShopCategory> getChildren() {
		return children;
	}
	public void setChildren(List<WShopCategory> children) {
		this.children = children;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WShopCategory)) {
			return false;
		}
		WShopCategory check = (WShopCategory) obj;
		return refrenceId.equals(check.refrenceId);
	}

	@Override
	public int hashCode() {
		return 629 + refrenceId.hashCode();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(refrenceId);
		dest.writeString(dealName);
		dest.writeString(dealIcon);
		dest.writeInt(dealOrder);
		dest.writeInt(dealNo);
		// A null child list is replaced by an empty one before writing, so afterwards this object
		// holds a non-null list and the reader always finds a list to read.
		if (children == null) {
			children = new ArrayList<WShopCategory>();
		}
		dest.writeTypedList(children);
	}
	
	private WShopCategory(Parcel in) {
		refrenceId = in.readString();
		dealName = in.readString();
		dealIcon = in.readString();
		dealOrder = in.readInt();
		dealNo = in.readInt();
		// The list must exist because readTypedList fills a given list instead of creating one.
		if (children == null) {
			children = new ArrayList<WShopCategory>();
		}
		// Each child is rebuilt through CREATOR, which calls this constructor again, so the
		// nesting depth follows the written tree.
		in.readTypedList(children, WShopCategory.CREATOR);
	}
	public static final Creator<WShopCategory> CREATOR = new Creator<WShopCategory>() {

		@Override
		public WShopCategory createFromParcel(Parcel source) {
			return new WShopCategory(source);
		}

		@Override
		public WShopCategory[] newArray(int size) {
			return new WShopCategory[size];
		}
	};

}
