/*
 * Public-field dictionary row; dictOrder is text, so sorting on it puts "10" before "9".
 */
package com.cydelin.android.smartshop.entity;

public class ExpressInfo {

	public String refrenceId;
	public String dictCode;
	public String dictKey;
	public String dictValue;
	public String dictOrder;
	public String remark;
	public boolean delState;
	
}
