/*
 * Zone record mapped to table Zone, with the zone code as id, plus a name and a city code;
 * equality and hashing rest on zCode alone.
 */
package com.cydelin.android.scanstore.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

/**
 * Zone实体对象
 */
@Table(name = "Zone")
public class Zone implements Serializable{
	private static final long serialVersionUID = 3593445704019326954L;
	@Id
	@Column(column = "zCode")
	public String zCode;//区域编码
	@Column(column = "zName")
	public String zName;//区域名称
	@Column(column = "cCode")
	public String cCode;//城市编码

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Zone))
			return false;
		Zone z = (Zone) o;
		// equals is called on the other object's zCode, so that zCode must be non-null; hashCode
		// likewise needs this zCode set.
		return z.zCode.equals(this.zCode);
	}

	@Override
	public int hashCode() {
		return zCode.hashCode() + 629;
	}
}
