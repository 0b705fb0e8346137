/*
 * Maps a row of the City table, keyed by cCode via @Id, with pCode and cName alongside it.
 * Equality and hashing use cCode only.
 */
package com.cydelin.android.gg.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "City")
public class City implements Serializable{

	private static final long serialVersionUID = 6845718555702526654L;
	
	@Id
	@Column(column = "cCode")
	public String cCode;
	@Column(column = "pCode")
	public String pCode;
	@Column(column = "cName")
	public String cName;
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof City){
			City other = (City) obj;
			// Because other.cCode is dereferenced, the compared city's cCode must be non-null.
			return other.cCode.equals(cCode);
		}
		return false;
	}
	/**
	 * <pre>
	 * 等同于
	 * 	HashCodeBuilder(17, 37)
	 *        .append(cCode)
	 *        .toHashCode();
	 * </pre>
	 *        
	 * @return a hash code for this object
	 */
	public int hashCode(){
		int hash = 17;
		// 37 * 17 = 629, plus cCode.hashCode(); for cCode "1" (hash 49) this gives 678.
		hash = 37 * hash + cCode.hashCode();
		return hash;
	}
}
