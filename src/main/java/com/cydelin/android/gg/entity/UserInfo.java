/*
 * Holds a user's profile data through plain accessors and converts it into an MContact through
 * toMContact. The conversion copies profile fields under different names and turns a non-empty
 * photo into a full URL. It then chooses a display name from the model's remarks, nickname and
 * user name, and stores that name's full and short spellings through PinyinHelper.
 */
package com.cydelin.android.gg.entity;

import android.text.TextUtils;

import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.AppUtil;

import java.io.Serializable;

/**
 * 用户信息
 * 
 * 
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 6018514696440779854L;
	private String areaNo;
	private String birthday;
	private long createTime;
	private String refrenceId;
	private String userAccount;
	private String userCode;
	private int userGender;
	private String userMail;
	private String userMobile;
	private String userName;
	private String userPhoto;
	private String userSign;
	private String wshopId;

	public String getAreaNo() {
		return areaNo;
	}

	public String getBirthday() {
		return birthday;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getRefrenceId() {
		return refrenceId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserCode() {
		return userCode;
	}

	public int getUserGender() {
		return userGender;
	}

	public String getUserMail() {
		return userMail;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getUserSign() {
		return userSign;
	}

	public String getWshopId() {
		return wshopId;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public void setWshopId(String wshopId) {
		this.wshopId = wshopId;
	}

	/**
	 * Fills the passed model, or a new one when it is null, and returns it. friendFlag is stored
	 * as given, with no range check.
	 */
	public MContact toMContact(MContact model, int friendFlag) {
		if (model == null) {
			model = new MContact();
		}
		model.setFriendFlag(friendFlag);
		// The field names do not line up: areaNo goes to address, userName to nickName,
		// userAccount to userName and refrenceId to uid.
		model.setAddress(areaNo);
		model.setCode(userCode);
		model.setGender(userGender);
		// A null or empty userPhoto gives a head icon of "" instead of a URL.
		if (!TextUtils.isEmpty(userPhoto)) {
			model.setHeadIcon(GGApplication.getInstance().toFullUrl(userPhoto));
		} else {
			model.setHeadIcon("");
		}
		model.setMobile(userMobile);
		model.setNickName(userName);
		model.setSignature(userSign);
		model.setUid(refrenceId);
		model.setUserName(userAccount);
		model.setBirthday(birthday);
		model.setwShopId(wshopId);
		// Must run after setNickName and setUserName, because it reads those values back from the
		// model. Remarks are never set here, so whatever remarks the passed model already holds
		// are handed to getDisplayName.
		String displayName = AppUtil.getDisplayName(model.getRemarks(), model.getNickName(),
		        model.getUserName());
		// The spellings follow the chosen display name, not userName alone, so a later change to
		// remarks reaches them only when toMContact runs again.
		model.setFullSpelling(PinyinHelper.toFullSpelling(displayName));
		model.setShortSpelling(PinyinHelper.toShortSpelling(displayName));
		return model;
	}
}
