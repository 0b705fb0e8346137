/*
 * Serializable summary of one shop's counters and identity: eleven int counts plus the shop's id,
 * logo and name as strings, each behind a plain getter and setter.
 */
package com.cydelin.android.smartshop.entity;

import java.io.Serializable;

public class SmartShopInfo implements Serializable
{
	/**
	 * Fixed at 1L, so stored instances stay readable across compatible field changes while this
	 * value is kept.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every count is a primitive int, so a count left unset reads as 0 and cannot be told apart
	 * from a real zero.
	 */
	private int askCount;
	private int followCount;
	/**
	 * handledOrderCount and unHandledOrderCount are separate fields; nothing here keeps them in
	 * step with newOrderCount or any total, so each setter must be given its own value.
	 */
	private int handledOrderCount;
	private int newOrderCount;
	/**
	 * shopAge is an int with no unit fixed by this class.
	 */
	private int shopAge;
	private int shopNewsCount;
	private int shopNewsSended;
	private int successOrderCount;
	private int unHandledOrderCount;
	private int visitCount;
	private int voiceOrderCount;
	/**
	 * These strings are kept as received; a null logo or name stays null, so display code must
	 * check before use.
	 */
	private String wshopId;
	private String wshopLogo;
	private String wshopName;

	public int getAskCount()
	{
		return askCount;
	}

	public int getFollowCount()
	{
		return followCount;
	}

	public int getHandledOrderCount()
	{
		return handledOrderCount;
	}

	public int getNewOrderCount()
	{
		return newOrderCount;
	}

	public int getShopAge()
	{
		return shopAge;
	}

	public int getShopNewsCount()
	{
		return shopNewsCount;
	}

	public int getShopNewsSended()
	{
		return shopNewsSended;
	}

	public int getSuccessOrderCount()
	{
		return successOrderCount;
	}

	public int getUnHandledOrderCount()
	{
		return unHandledOrderCount;
	}

	public int getVisitCount()
	{
		return visitCount;
	}

	public int getVoiceOrderCount()
	{
		return voiceOrderCount;
	}

	public String getWshopId()
	{
		return wshopId;
	}

	public String getWshopLogo()
	{
		return wshopLogo;
	}

	public String getWshopName()
	{
		return wshopName;
	}

	public void setAskCount(int askCount)
	{
		this.askCount = askCount;
	}

	public void setFollowCount(int followCount)
	{
		this.followCount = followCount;
	}

	public void setHandledOrderCount(int handledOrderCount)
	{
		this.handledOrderCount = handledOrderCount;
	}

	public void setNewOrderCount(int newOrderCount)
	{
		this.newOrderCount = newOrderCount;
	}

	public void setShopAge(int shopAge)
	{
		this.shopAge = shopAge;
	}

	public void setShopNewsCount(int shopNewsCount)
	{
		this.shopNewsCount = shopNewsCount;
	}

	public void setShopNewsSended(int shopNewsSended)
	{
		this.shopNewsSended = shopNewsSended;
	}

	public void setSuccessOrderCount(int successOrderCount)
	{
		this.successOrderCount = successOrderCount;
	}

	public void setUnHandledOrderCount(int unHandledOrderCount)
	{
		this.unHandledOrderCount = unHandledOrderCount;
	}

	public void setVisitCount(int visitCount)
	{
		this.visitCount = visitCount;
	}

	public void setVoiceOrderCount(int voiceOrderCount)
	{
		this.voiceOrderCount = voiceOrderCount;
	}

	public void setWshopId(String wshopId)
	{
		this.wshopId = wshopId;
	}

	public void setWshopLogo(String wshopLogo)
	{
		this.wshopLogo = wshopLogo;
	}

	public void setWshopName(String wshopName)
	{
		this.wshopName = wshopName;
	}

}
