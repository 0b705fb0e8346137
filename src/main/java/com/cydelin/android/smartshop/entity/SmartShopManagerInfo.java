/*
 * Plain record of a shop's profile, address, map position and states, with a getter and setter for
 * each field and no checks. Unlike SmartShopInfo it does not implement Serializable, so it cannot
 * be passed as a serializable extra.
 */
package com.cydelin.android.smartshop.entity;

public class SmartShopManagerInfo
{
	private String address;
	/**
	 * approveState and shopState are ints with no named constants in this class.
	 */
	private int approveState;
	private String areaName;
	/**
	 * A String keeps leading zeros, so "010" stays "010" where an int would become 10.
	 */
	private String areaNo;
	private String backImage;
	private String cityName;
	/**
	 * createTime is a String here, unlike the long used in SmartShopDynamic, so it needs parsing
	 * before any time arithmetic.
	 */
	private String createTime;
	/**
	 * delState is an int here, not a boolean, so compare it with a number.
	 */
	private int delState;
	/**
	 * Coordinates are Strings; parse them, for example with Double.parseDouble, before computing
	 * distances, and expect NumberFormatException on non-numeric text.
	 */
	private String gpsX;
	private String gpsY;
	/**
	 * As a String, hotline keeps a leading zero or a plus sign that a number would lose.
	 */
	private String hotline;
	private String provinceName;
	private String refrenceId;
	private String shopLogo;
	private String shopMark;
	private String shopName;
	private int shopState;
	private String userId;

	public String getAddress()
	{
		return address;
	}

	public int getApproveState()
	{
		return approveState;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public String getAreaNo()
	{
		return areaNo;
	}

	public String getBackImage()
	{
		return backImage;
	}

	public String getCityName()
	{
		return cityName;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public int getDelState()
	{
		return delState;
	}

	public String getGpsX()
	{
		return gpsX;
	}

	public String getGpsY()
	{
		return gpsY;
	}

	public String getHotline()
	{
		return hotline;
	}

	public String getProvinceName()
	{
		return provinceName;
	}

	public String getRefrenceId()
	{
		return refrenceId;
	}

	public String getShopLogo()
	{
		return shopLogo;
	}

	public String getShopMark()
	{
		return shopMark;
	}

	public String getShopName()
	{
		return shopName;
	}

	public int getShopState()
	{
		return shopState;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setApproveState(int approveState)
	{
		this.approveState = approveState;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public void setAreaNo(String areaNo)
	{
		this.areaNo = areaNo;
	}

	public void setBackImage(String backImage)
	{
		this.backImage = backImage;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public void setDelState(int delState)
	{
		this.delState = delState;
	}

	public void setGpsX(String gpsX)
	{
		this.gpsX = gpsX;
	}

	public void setGpsY(String gpsY)
	{
		this.gpsY = gpsY;
	}

	public void setHotline(String hotline)
	{
		this.hotline = hotline;
	}

	public void setProvinceName(String provinceName)
	{
		this.provinceName = provinceName;
	}

	public void setRefrenceId(String refrenceId)
	{
		this.refrenceId = refrenceId;
	}

	public void setShopLogo(String shopLogo)
	{
		this.shopLogo = shopLogo;
	}

	public void setShopMark(String shopMark)
	{
		this.shopMark = shopMark;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public void setShopState(int shopState)
	{
		this.shopState = shopState;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
