/*
 * Table row for one phone contact, keyed by mobile number. It holds the name and picture taken
 * from the phone plus the user id and state returned by the server. SyncContactTask creates,
 * updates and deletes these rows and fills uid and telState from the upload answer. sortLetters is
 * kept in memory only.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 手机联系人，以手机号为主键
 */
@Table(name = "phonecontact")
public class MPhoneContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The mobile number is the primary key, and SyncContactTask looks rows up and matches server
     * answers by it. Two phone entries with the same number therefore share one row.
     */
    @Column(column = "mobile")
    @Id
    private String mobile;

    /**
     * Filled from the server answer to a contact upload, for numbers that belong to a user.
     */
    @Column(column = "uid")
    private String uid;

    /**
     * Overwritten with the phone's name on each sync.
     */
    @Column(column = "nickName")
    private String nickName;

    /**
     * Replaced from the phone on each sync.
     */
    @Column(column = "headIcon")
    private String headIcon;

    @Column(column = "remarks")
    private String remarks;

    @Column(column = "fullSpelling")
    private String fullSpelling;

    @Column(column = "shortSpelling")
    private String shortSpelling;

    @Column(column = "starFlag")
    private int starFlag;

    /** 0：加为好友，1：发送邀请，2：已添加，3：黑名单 */
    @Column(column = "telState")
    private int telState;

    @Transient
    private String sortLetters;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getFullSpelling() {
        return fullSpelling;
    }

    public void setFullSpelling(String fullSpelling) {
        this.fullSpelling = fullSpelling;
    }

    public String getShortSpelling() {
        return shortSpelling;
    }

    public void setShortSpelling(String shortSpelling) {
        this.shortSpelling = shortSpelling;
    }

    public int getStarFlag() {
        return starFlag;
    }

    public void setStarFlag(int starFlag) {
        this.starFlag = starFlag;
    }

    /**
     * Returns one of the codes listed on the field, as written back from the upload answer.
     */
    public int getTelState() {
        return telState;
    }

    public void setTelState(int telState) {
        this.telState = telState;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
