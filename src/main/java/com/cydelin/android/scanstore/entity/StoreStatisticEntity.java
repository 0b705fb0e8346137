/*
 * Plain holder for one summary item shown as statistics: a name, an int image id, content and time
 * text, a store count, a count of stores not yet synced, and a system-message flag. Unlike
 * StoreEntity, it has no table or column annotations and is not Parcelable.
 */
package com.cydelin.android.scanstore.entity;

public class StoreStatisticEntity extends BaseEntity {
	
	private String  name;
	private int imgID;
	private String  content;
	private String  time;
	/**
	 * Both counts are long and start at 0; nothing here ties unSynStoreCount to storeCount, so
	 * callers set each one.
	 */
	private long  storeCount;
	/**
	 * 未同步门店数量
	 */
	private long  unSynStoreCount;
	/**
	 * 是否是系统消息
	 */
	private boolean isSysMsg=false;
	
	
	public long getStoreCount() {
		return storeCount;
	}
	public void setStoreCount(long storeCount) {
		this.storeCount = storeCount;
	}
	public long getUnSynStoreCount() {
		return unSynStoreCount;
	}
	public void setUnSynStoreCount(long unSynStoreCount) {
		this.unSynStoreCount = unSynStoreCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getImgID() {
		return imgID;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public boolean isSysMsg() {
		return isSysMsg;
	}
	public void setSysMsg(boolean isSysMsg) {
		this.isSysMsg = isSysMsg;
	}

}
