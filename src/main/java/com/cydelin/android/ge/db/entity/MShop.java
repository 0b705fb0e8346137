/*
 * Table row for a followed shop, keyed by dealerRefrenceId, with a code column that always mirrors
 * that id. It also holds name, logo, mark, owner user fields, name spellings, a follow flag and
 * the shop detail JSON. sortLetters is kept in memory only. Getters and setters are plain except
 * setDealerRefrenceId.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 关注的微店，以店铺id(dealerRefrenceId)为主键，它也是店铺会话的sessionId
 */
@Table(name = "shop")
public class MShop implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key also serves as the shop conversation's session id.
     */
    @Column(column = "dealerRefrenceId")
    @Id
    private String dealerRefrenceId;

    /** 会话编号，同dealerRefrenceId */
    @Column(column = "code")
    private String code;

    @Column(column = "shopName")
    private String shopName;

    @Column(column = "shopLogo")
    private String shopLogo;

    @Column(column = "shopMark")
    private String shopMark;

    @Column(column = "userCode")
    private String userCode;

    @Column(column = "userId")
    private String userId;

    @Column(column = "fullSpelling")
    private String fullSpelling;

    @Column(column = "shortSpelling")
    private String shortSpelling;

    /** 0：未关注，1：已关注 */
    @Column(column = "attention")
    private int attention;

    /** 店铺详情的json */
    @Column(column = "json")
    private String json;

    /** 名称排序的首字母，不存库 */
    @Transient
    private String sortLetters;

    /**
     * Returns the key. The code column holds the same value.
     */
    public String getDealerRefrenceId() {
        return dealerRefrenceId;
    }

    /**
     * Setting the id also sets code, and code has no setter of its own, so this is the only shown
     * way to write it. For example, setting "s1" stores "s1" in both columns.
     */
    public void setDealerRefrenceId(String dealerRefrenceId) {
        this.dealerRefrenceId = dealerRefrenceId;
        this.code = dealerRefrenceId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopMark() {
        return shopMark;
    }

    public void setShopMark(String shopMark) {
        this.shopMark = shopMark;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Returns 0 or 1 as the field's comment describes, and it is stored as an int column.
     */
    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * Returns the detail JSON as a raw string, so callers parse it themselves.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Null until set, because the field is not stored in the table.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
