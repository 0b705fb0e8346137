/*
 * Pairs an attribute text with a seller reference id; equality and hashing both use only that id.
 */
package com.cydelin.android.smartshop.entity;

public class SmartShopProductPunishAttr {
	private String getext;
	private String salerRefrenceId;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SmartShopProductPunishAttr)) {
			return false;
		}

		SmartShopProductPunishAttr attr = (SmartShopProductPunishAttr) o;

		// Two entries with the same salerRefrenceId are equal whatever their getext, so a HashSet
		// keeps only one of them.
		return this.salerRefrenceId.equals(attr.salerRefrenceId);
	}

	public String getGetext() {
		return getext;
	}

	public String getSalerRefrenceId() {
		return salerRefrenceId;
	}

	@Override
	public int hashCode() {
		return 17 * 37 + salerRefrenceId.hashCode();
	}

	public void setGetext(String getext) {
		this.getext = getext;
	}

	public void setSalerRefrenceId(String salerRefrenceId) {
		this.salerRefrenceId = salerRefrenceId;
	}

}
