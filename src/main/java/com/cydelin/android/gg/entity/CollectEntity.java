/*
 * Stores one favourite entry in the gg_collectInfo table and passes it between components as a
 * Parcelable. The row key id lives in GGBaseEntity and is reached through getUid/setUid. This
 * class adds, all as strings: the owner's avatar, name and account; two extra fields; the
 * collected content; and its type and times. The Parcel constructor and writeToParcel handle the
 * same ten strings in the same order, starting with id. equals and hashCode compare id only, so id
 * must be set before entries are compared or hashed.
 */
package com.cydelin.android.gg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Table;

/**
 * 收藏信息
 *
 */
@Table(name = 	"gg_collectInfo")
public class CollectEntity extends GGBaseEntity implements Parcelable {

	@Column(column="userHeadPic")
	private String userHeadPic;

	@Column(column="userName")
	private String userName;

	@Column(column="userAccount")
	private String userAccount;

	/**
	 * 不同类型下存放不同的信息：普通收藏下存放内容的唯一标识 文件收藏下存放内容的唯一标识，preview消息的时候为空，
	 */
	@Column(column="extra1")
	private String extra1;

	/**
	 * 文件名
	 */
	@Column(column="extra2")
	private String extra2;

	/**
	 * 不同类型下存放不同的内容：普通收藏下存放文字内容或者图片或语音的下载路径 文件收藏下存放文件名
	 */
	@Column(column="collectContent")
	private String collectContent;

	@Column(column="collectType")
	private String collectType;

	/**
	 * collectTime and publishTime are kept as strings, so comparing them as times means parsing
	 * them first.
	 */
	@Column(column="collectTime")
	private String collectTime;

	@Column(column="publishTime")
	private String publishTime;


	/**
	 * The Android Parcel machinery calls both methods; createFromParcel just delegates to the
	 * package-private Parcel constructor below.
	 */
	public static final Parcelable.Creator<CollectEntity> CREATOR = new Parcelable.Creator<CollectEntity>() {
		public CollectEntity createFromParcel(Parcel source) {
			return new CollectEntity(source);
		}

		public CollectEntity[] newArray(int size) {
			return new CollectEntity[size];
		}
	};

	public CollectEntity() {

	}

	CollectEntity(Parcel source) {
		// id goes into the protected field inherited from GGBaseEntity; the nine reads after it
		// follow the write order exactly.
		this.id = source.readString();
		this.userHeadPic = source.readString();
		this.userName = source.readString();
		this.userAccount = source.readString();
		this.extra1 = source.readString();
		this.extra2 = source.readString();
		this.collectContent = source.readString();
		this.collectType = source.readString();
		this.collectTime = source.readString();
		this.publishTime = source.readString();
	}

	public int describeContents() {
		return 0;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public String getUserName() {
		return userName;
	}

	public String getExtra1() {
		return extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public String getCollectContent() {
		return collectContent;
	}

	public String getCollectType() {
		return collectType;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setCollectContent(String collectContent) {
		this.collectContent = collectContent;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public boolean equals(Object object){
		if(object instanceof CollectEntity){
			CollectEntity other = (CollectEntity) object;
			// Entries with matching ids are equal whatever their content; for example, the same id
			// with a different collectType still counts as equal. this.id must be non-null, while
			// a null id on the other entry just gives false.
			return this.id.equals(other.id);
		}
		return false;
	}
	@Override
	public int hashCode(){
		int hash = 17;
		// Consistent with equals: 629 + id.hashCode(), so an id of "a" (hash 97) gives 726.
		hash = 37 * hash + this.id.hashCode();
		return hash;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.userHeadPic);
		dest.writeString(this.userName);
		dest.writeString(this.userAccount);
		dest.writeString(this.extra1);
		dest.writeString(this.extra2);
		dest.writeString(this.collectContent);
		dest.writeString(this.collectType);
		dest.writeString(this.collectTime);
		dest.writeString(this.publishTime);
	}
	@Override
	public String toString(){
		// The value printed as "id" comes from getUid, which returns the inherited id.
		return "CollectEntity{id=" + this.getUid() + ", userHeadPic=" + this.getUserHeadPic() + ", userName=" + this.getUserName() + ", userAccount=" + this.getUserAccount() + ", extra1=" + this.getExtra1() + ", extra2=" + this.getExtra2() + ", collectContent=" +this.getCollectContent() + ", collectType=" + this.getCollectType() + ", syncStatus=" + ", publishTime=" + this.getPublishTime() +"}";
	}
}
