/*
 * Gives subclasses one shared string key, id, read and written through getUid and setUid.
 */
package com.cydelin.android.gg.entity;

public abstract class GGBaseEntity {
	/**
	 * 唯一id，不同表中含义不同。（与actionId可能相同）
	 */
	protected String id;

	public String getUid() {
		return id;
	}

	public void setUid(String id) {
		this.id = id;
	}
}
