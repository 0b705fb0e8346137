/*
 * User profile that is serialized as a whole and converted into the MContact database entity by
 * toMContact. Identity rests on refrenceId alone: equals and hashCode both use it, so two
 * instances with the same id count as the same user in sets and maps whatever their other fields
 * hold.
 */
package com.cydelin.android.ge.entity;

import android.text.TextUtils;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.utils.CharacterParser;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed value, so serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long	serialVersionUID	= 6018514696440779854L;

	/** 主键 */
	private String				refrenceId;
	/** 用户名*/
	private String				userAccount;
	/** 手机号码*/
	private String				userMobile;
	/** 用户呢称*/
	private String				userName;
	/** 用户编号*/
	private String				userCode;
	/** 城市编号*/
	private String				areaNo;
	/** 个性签名*/
	private String				userSign;
	/** 用户头像*/
	private String				userPhoto;
	/**邮箱号码*/
	private String 				userMail;
	/**创建时间*/
	private long				createTime;
	/** 用户生日 */
	private String				birthday;
	/** 性别 1 男， 2 女*/
	private int					userGender;
	/** 微店Id*/
	private String				wshopId;	
	
	

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/** 主键 */
	public String getRefrenceId() {
		return refrenceId;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	/** 用户名 */
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	 /** 性别(1:男,2:女) */
	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}


	/** 手机号码 */
	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	/** 用户呢称 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 用户编号 */
	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/** 城市编号 */
	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	/** 个性签名 */
	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	/** 用户头像 */
	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/** 转换为MContact对象 **/
	public MContact toMContact(MContact contact, int friendFlag) {
		// Reuses the given contact when present, so fields not set below, such as the remarks,
		// survive the update; otherwise starts from a fresh MContact.
		if (contact == null) {
			contact = new MContact();
		}
		contact.setFriendFlag(friendFlag);
		contact.setAddress(areaNo);
		contact.setCode(userCode);
		contact.setGender(userGender);
		// A null or empty photo gives an empty head icon instead of a URL built by getFullUrl.
		if (!TextUtils.isEmpty(userPhoto)) {
			contact.setHeadIcon(BaseApp.getInstance().getFullUrl(userPhoto));
		} else {
			contact.setHeadIcon("");
		}
		
		contact.setMobile(userMobile);
		contact.setNickName(userName);
		contact.setSignature(userSign);
		contact.setUid(refrenceId);
		contact.setUserName(userAccount);

		contact.setBirthday(birthday);
		
		contact.setwShopId(wshopId);
		
		// The name behind both spelling fields is picked from remarks, nickname and account; the
		// remarks come from the contact as passed in, since this method never sets them.
		String name = AppUtil.getName(contact.getRemarks(),
				contact.getNickName(), contact.getUserName());
		contact.setFullSpelling(CharacterParser.getFullSpelling(name));
		contact.setShortSpelling(CharacterParser.getShortSpelling(name));
		// createTime and userMail stay on this object only; the contact gets every other profile
		// field.
		return contact;
	}

	public String getWshopId() {
		return wshopId;
	}

	public void setWshopId(String wshopId) {
		this.wshopId = wshopId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserInfo)) {
			return false;
		}
		UserInfo check = (UserInfo) obj;
		// Compares ids only, and this object's refrenceId must be non-null for the call to
		// succeed.
		return refrenceId.equals(check.refrenceId);
	}

	@Override
	public int hashCode() {
		// Adds the id's hash to 629, which keeps hashCode consistent with equals because both look
		// only at refrenceId.
		return 629 + refrenceId.hashCode();
	}
	
}
