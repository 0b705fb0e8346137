/*
 * Serializable shop record holding a name, an id, the module id it refers to and its list of MAC
 * entries, all read and written through plain accessors.
 */
package com.cydelin.android.inspectshop.entity;

import java.io.Serializable;
import java.util.List;

public class ShopsEntity implements Serializable{
 
    private static final long serialVersionUID = 1L;
     
    private String shopName;
    private String shopId;
    /**
     * A module id kept as plain text; nothing here checks that it matches a module of the owning
     * dealer.
     */
    private String moduleId;
    private List<MacsEntity> macs;
   
    
    public List<MacsEntity> getMacs() {
		return macs;
	}
	public String getModuleId() {
		return moduleId;
	}
	public String getShopId() {
		return shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setMacs(List<MacsEntity> macs) {
		this.macs = macs;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
}
