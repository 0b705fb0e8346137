/*
 * Serializable holder for a float p, an int s and a list z of AttributePriceZ; getZ hands back the
 * stored list itself, so edits to that list change this object.
 */
package com.cydelin.android.smartshop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 属性价格
 */
public class AttributePrice implements Serializable
{

	private static final long serialVersionUID = -5390088321930535931L;
	private float p;
	private int s;
	private ArrayList<AttributePriceZ> z;

	public float getP()
	{
		return p;
	}

	public int getS()
	{
		return s;
	}

	public ArrayList<AttributePriceZ> getZ()
	{
		return z;
	}

	public void setP(float p)
	{
		this.p = p;
	}

	public void setS(int s)
	{
		this.s = s;
	}

	public void setZ(ArrayList<AttributePriceZ> z)
	{
		this.z = z;
	}

}
