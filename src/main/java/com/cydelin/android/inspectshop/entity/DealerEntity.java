/*
 * Serializable record for one dealer: its id, its name, a list of module entries and a list of
 * shop entries. Each shop entry in turn holds its own list of MAC entries.
 */
package com.cydelin.android.inspectshop.entity;

import java.io.Serializable;
import java.util.List;

public class DealerEntity implements Serializable{
	 
    private static final long serialVersionUID = 1L;
    
    private String dealerId;
    private String dealerName;
    /**
     * The lists are stored and returned by reference, so changes made through a getter's result
     * show here; both are null until set.
     */
    private List<ModulesEntity> modules;
    private List<ShopsEntity> shops;
    
	public String getDealerId() {
		return dealerId;
	}
	public String getDealerName() {
		return dealerName;
	}
	public List<ModulesEntity> getModules() {
		return modules;
	}
	public List<ShopsEntity> getShops() {
		return shops;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}
	public void setModules(List<ModulesEntity> modules) {
		this.modules = modules;
	}
	public void setShops(List<ShopsEntity> shops) {
		this.shops = shops;
	}
	
}
