/*
 * Serializable set of five string fields with plain accessors; because it is Serializable, it can
 * sit inside AttributePrice's list z when that object is serialized.
 */
package com.cydelin.android.smartshop.entity;

import java.io.Serializable;

/**
 * 属性值
 */
public class AttributePriceZ implements Serializable
{
	/**
	 * This fixed value keeps older serialized forms readable while it stays unchanged.
	 */
	private static final long serialVersionUID = -8444147239751892364L;

	private String a;
	private String d;
	private String icon;
	private String v;
	private String vid;

	public String getA()
	{
		return a;
	}

	public String getD()
	{
		return d;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getV()
	{
		return v;
	}

	public String getVid()
	{
		return vid;
	}

	public void setA(String a)
	{
		this.a = a;
	}

	public void setD(String d)
	{
		this.d = d;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setV(String v)
	{
		this.v = v;
	}

	public void setVid(String vid)
	{
		this.vid = vid;
	}

}
