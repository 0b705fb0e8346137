/*
 * Maps a Zone table row whose id column is zCode, and bases equality and hashing only on zCode.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Zone")
public class Zone implements Serializable {

	private static final long serialVersionUID = 3593445704019326954L;

	@Id
	@Column(column = "zCode")
	public String zCode;

	@Column(column = "zName")
	public String zName;

	@Column(column = "cCode")
	public String cCode;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Zone))
			return false;
		Zone other = (Zone) obj;
		return other.zCode.equals(zCode);
	}

	@Override
	public int hashCode() {
		// 17 * 37 adds the constant 629 to zCode's hash, so zones with equal zCode hash alike
		// whatever zName or cCode hold.
		return 17 * 37 + zCode.hashCode();
	}

}
