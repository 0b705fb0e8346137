/*
 * Serializable data holder for one shop news post: title, author, link, images, owner ids and flag
 * fields, each read and written through a plain getter and setter with no checks, so any value a
 * caller sets is kept as is.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

public class SmartShopDynamic implements Serializable
{

	/**
	 * Fixed at 1L, so a serialized instance can still be read after compatible field changes, as
	 * long as this value stays unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String author;
	/** Unix时间戳 */
	private long createTime;

	/**
	 * Held as a boolean, so its getter follows the bean rule for booleans and is named isDelState
	 * rather than getDelState.
	 */
	private boolean delState;
	private String groupId;
	/** 是否加入微店 0：否，1：是 微店加入和置顶 */
	private String joinMark;
	/** 原文链接地址 */
	private String linkUrl;
	/** 是否最新资讯 0：否，1：是 */
	private String newMark;
	/** 图片路径<img src='xxxxxxxxxx.png'>|<img src='xxxxxxxxxx.png'> */
	private String newsImg;
	/** 是否发布 0：否，1：是 */
	private int published;
	private String refrenceId;
	/** 店铺Id */
	private String shopId;
	/** 标题 */
	private String title;
	/** 用户Id */
	private String userId;

	/**
	 * Public no-argument constructor lets code build an empty instance first and fill it through
	 * the setters.
	 */
	public SmartShopDynamic()
	{
	}

	public String getAuthor()
	{
		return author;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getJoinMark()
	{
		return joinMark;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getNewMark()
	{
		return newMark;
	}

	public String getNewsImg()
	{
		return newsImg;
	}

	public int getPublished()
	{
		return published;
	}

	public String getRefrenceId()
	{
		return refrenceId;
	}

	public String getShopId()
	{
		return shopId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUserId()
	{
		return userId;
	}

	public boolean isDelState()
	{
		return delState;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public void setDelState(boolean delState)
	{
		this.delState = delState;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public void setJoinMark(String joinMark)
	{
		this.joinMark = joinMark;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setNewMark(String newMark)
	{
		this.newMark = newMark;
	}

	public void setNewsImg(String newsImg)
	{
		this.newsImg = newsImg;
	}

	public void setPublished(int published)
	{
		this.published = published;
	}

	public void setRefrenceId(String refrenceId)
	{
		this.refrenceId = refrenceId;
	}

	public void setShopId(String shopId)
	{
		this.shopId = shopId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
