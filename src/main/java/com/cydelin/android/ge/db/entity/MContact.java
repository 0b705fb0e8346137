/*
 * Holds one row of the "contact" table, keyed by uid, and carries it between Android components
 * both as a Parcelable and as Serializable. Annotations map each stored field to a column, while
 * sortLetters and the constants carry @Transient. writeToParcel and CREATOR.createFromParcel must
 * handle the same values in the same order. equals and hashCode rest on uid alone, so uid must be
 * non-null before a contact is compared or put in a hash-based collection. getName leaves the
 * choice of display name to AppUtil.getName.
 */
package com.cydelin.android.ge.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;
import com.cydelin.android.ge.AppUtil;

import java.io.Serializable;

@Table(name = "contact")
public class MContact implements Parcelable,Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization working across builds; changing it makes
	 * contacts serialized earlier unreadable, because deserialization rejects a mismatched UID.
	 */
	protected static final long serialVersionUID = -3196402834669201078L;

	/**
	 * ID
	 */
	protected long id;

	/**
	 * 名称排序的名字
	 */
	@Transient
	protected String sortLetters;

	/**
	 * uid
	 */
	@Id
	@Column(column = "uid")
	protected String uid;
	/**
	 * 名称
	 */
	@Column(column = "userName")
	protected String userName;
	/**
	 * 名称
	 */
	@Column(column = "nickName")
	protected String nickName;
	/**
	 * 代表用户中心的头像。
	 */
	@Column(column = "headIcon")
	protected String headIcon;
	/**
	 * 性别，男：1，女：2，未设置：3
	 */
	@Column(column = "gender")
	protected int gender;
	/**
	 * 个性签名
	 */
	@Column(column = "signature")
	protected String signature;
	/**
	 * 手机号
	 */
	@Column(column = "mobile")
	protected String mobile;
	/**
	 * 地址
	 */
	@Column(column = "address")
	protected String address;
	/**
	 * 备注名称
	 */
	@Column(column = "remarks")
	protected String remarks;
	/**
	 * 出生日期。格式为时间表示法以毫秒为单位，自1970年1月1日起经过该时间后的时间。
	 */
	@Column(column = "birthday")
	protected String birthday;
	/**
	 * 代码
	 */
	@Column(column = "code")
	protected String code;
	/**
	 * 全拼，例如中国为zhongguo
	 */
	@Column(column = "fullSpelling")
	protected String fullSpelling;
	/**
	 * 简拼，例如中国为zg
	 */
	@Column(column = "shortSpelling")
	protected String shortSpelling;

	/**
	 * 接收邮件标志
	 */
	@Column(column = "receiveFlag")
	protected int receiveFlag;
	/**
	 * 星标好友标志：0-不是星标好友，1-星标好友
	 */
	@Column(column = "starFlag")
	protected int starFlag;
	/**
	 * 好友标志,通过手机联系人在好友表中查询,是否是好友。0-不是好友，1-手机联系人是好友
	 */
	@Column(column = "friendFlag")
	protected int friendFlag;
	/**
	 * 粉丝标志：1-粉丝 (MDao's friends-and-fans queries filter on it)
	 */
	@Column(column = "fans")
	protected int fans;
	/**
	 * 微店铺id
	 */
	@Column(column = "wShopId")
	protected String wShopId;

	/**
	 * 额外标识1
	 */
	@Column(column = "extra1")
	protected String extra1;
	/**
	 * 额外标识2
	 */
	@Column(column = "extra2")
	protected int extra2;

	/** 性别未设置 */
	@Transient
	public static final int MCONTACT_GENDER_PRIVARY = 3;
	/** 性别男性 */
	@Transient
	public static final int MCONTACT_GENDER_MALE = 1;
	/** 性别女性 */
	@Transient
	public static final int MCONTACT_GENDER_FEMALE = 2;

	/** 好友标识，不是好友 **/
	@Transient
	public static final int MCONTACT_FRIEND_NO = 0;

	/** 好友标识，是好友 **/
	@Transient
	public static final int MCONTACT_FRIEND_YES = 1;

	/** 星标好友标识，0代表非星标好友 **/
	@Transient
	public static final int MCONTACT_STAR_NO = 0;

	/** 星标好友标识，1代表星标好友 **/
	@Transient
	public static final int MCONTACT_STAR_YES = 1;

	/** 好友接收邮件标识，0代表接收 **/
	@Transient
	public static final int MCONTACT_RECEIVE_YES = 0;

	/** 好友接收邮件标识，1代表不接受 **/
	@Transient
	public static final int MCONTACT_RECEIVE_NO = 1;

	
	/**
	 * Parcel stores no field names, only values in sequence. If two reads of the same type are
	 * swapped, the data lands in the wrong fields with no error; for example, the nickName would
	 * end up in userName.
	 */
	public static final Parcelable.Creator<MContact> CREATOR = new Parcelable.Creator<MContact>() {
		@Override
		public MContact createFromParcel(Parcel source) {
			// All 22 instance fields are restored below, including the transient sortLetters.
			MContact contact = new MContact();
			// Each read must use the same type as its matching write: id is a long, gender and the
			// four flags plus extra2 are ints, and every other value is a string.
			contact.id = source.readLong();
			contact.sortLetters = source.readString();
			contact.uid = source.readString();
			contact.userName = source.readString();
			contact.nickName = source.readString();
			contact.headIcon = source.readString();
			// Gender is expected to be MCONTACT_GENDER_MALE (1), MCONTACT_GENDER_FEMALE (2) or
			// MCONTACT_GENDER_PRIVARY (3), but the value is copied exactly as read, without any
			// range check.
			contact.gender = source.readInt();
			contact.signature = source.readString();
			contact.mobile = source.readString();
			contact.address = source.readString();
			contact.remarks = source.readString();
			contact.birthday = source.readString();
			contact.code = source.readString();
			contact.fullSpelling = source.readString();
			contact.shortSpelling = source.readString();
			contact.receiveFlag = source.readInt();
			contact.starFlag = source.readInt();
			contact.friendFlag = source.readInt();
			contact.fans = source.readInt();
			contact.wShopId = source.readString();
			contact.extra1 = source.readString();
			contact.extra2 = source.readInt();
			return contact;
		}

		@Override
		public MContact[] newArray(int size) {
			// Parcel calls this when it unparcels arrays of contacts; the new slots start as null.
			return new MContact[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because only primitives and strings are written, and no file descriptors, so
		// the CONTENTS_FILE_DESCRIPTOR bit is not set.
		return 0;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof MContact) {
			// Contacts with the same uid are equal even when every other field differs; for
			// example, uid "u1" with two different remarks still counts as equal. This contact's
			// uid must be non-null, while a null uid on the other contact just gives false.
			return uid.equals(((MContact) object).uid);
		}
		return false;
	}

	public String getAddress() {
		return address;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCode() {
		return code;
	}

	public String getExtra1() {
		return extra1;
	}

	public int getExtra2() {
		return extra2;
	}

	public int getFriendFlag() {
		return friendFlag;
	}

	public String getFullSpelling() {
		return fullSpelling;
	}

	public int getGender() {
		return gender;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public long getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}
	
	/**
	 * Passes remarks, nickName and userName in that order; AppUtil.getName decides which
	 * one is shown.
	 */
	public String getName() {
		return AppUtil.getName(getRemarks(), getNickName(), getUserName());
	}

	public String getNickName() {
		return nickName;
	}

	public int getReceiveFlag() {
		return receiveFlag;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getShortSpelling() {
		return shortSpelling;
	}

	public String getSignature() {
		return signature;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public int getStarFlag() {
		return starFlag;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getwShopId() {
		return wShopId;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		// Matches equals by hashing uid only: 37 * 17 = 629, plus the uid's hash, so uid "a" (hash
		// 97) gives 726.
		hash = 37 * hash + uid.hashCode();
		return hash;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public void setFullSpelling(String fullSpelling) {
		this.fullSpelling = fullSpelling;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setReceiveFlag(int receiveFlag) {
		this.receiveFlag = receiveFlag;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setShortSpelling(String shortSpelling) {
		this.shortSpelling = shortSpelling;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setStarFlag(int starFlag) {
		this.starFlag = starFlag;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setwShopId(String wShopId) {
		this.wShopId = wShopId;
	}
	
	@Override
	public String toString() {
		// Includes only the fields named here. id, sortLetters, birthday, code, starFlag,
		// friendFlag, fans and wShopId do not appear, so two different contacts can print the same
		// text.
		return "MContact{uid=" + this.uid + ", userName=" + this.userName + ", nickName=" + this.nickName + ", headIcon=" + this.headIcon + ", gender=" + this.gender + ", signature=" + this.signature + ", mobile=" + this.mobile + ", address=" + this.address + ", remarks=" + this.remarks + ", fullSpelling=" + this.fullSpelling + ", shortSpelling=" + this.shortSpelling + ", receiveFlag=" + this.receiveFlag + ", extra1=" + this.extra1 + ", extra2=" + this.extra2 + "}";
	}

	/**
	 * Writes 22 values. Any change here needs the same change, at the same position and with the
	 * same type, in CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id has no @Column, since the table key is uid via @Id, yet it is written first so that a
		// parceled copy keeps it.
		dest.writeLong(this.id);
		// sortLetters is marked @Transient rather than @Column. The parcel is therefore the route
		// by which a sort value set in memory stays with the object.
		dest.writeString(this.sortLetters);
		dest.writeString(this.uid);
		dest.writeString(this.userName);
		dest.writeString(this.nickName);
		dest.writeString(this.headIcon);
		dest.writeInt(this.gender);
		dest.writeString(this.signature);
		dest.writeString(this.mobile);
		dest.writeString(this.address);
		dest.writeString(this.remarks);
		dest.writeString(this.birthday);
		dest.writeString(this.code);
		dest.writeString(this.fullSpelling);
		dest.writeString(this.shortSpelling);
		// For receiveFlag, 0 means mail is received and 1 means it is not
		// (MCONTACT_RECEIVE_YES/NO). This is the opposite sense of starFlag and friendFlag, where
		// 1 is the set state.
		dest.writeInt(this.receiveFlag);
		dest.writeInt(this.starFlag);
		dest.writeInt(this.friendFlag);
		dest.writeInt(this.fans);
		dest.writeString(this.wShopId);
		dest.writeString(this.extra1);
		dest.writeInt(this.extra2);
	}

}
