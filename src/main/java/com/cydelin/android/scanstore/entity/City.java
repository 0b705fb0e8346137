/*
 * Row of the City table, keyed by city code cCode with a name and parent code pCode. Equality and
 * hash use only cCode, so two City objects with the same code count as one in sets and maps
 * whatever their names.
 */
package com.cydelin.android.scanstore.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "City")
public class City implements Serializable{

	private static final long serialVersionUID = 6845718555702526654L;
	/** 城市编码 */
    @Id
    @Column(column = "cCode")
    public String   cCode;
    /** 城市名称 */
    @Column(column = "cName")
    public String   cName;
    /**父级Code*/
    @Column(column = "pCode")
    public String   pCode;
    
    @Override
    public boolean equals(Object o) {
        return !(o instanceof City) ? false :  ((City)o).cCode.equals( cCode);
    }
    
    @Override
    public int hashCode() {
        // Depends only on cCode, as equals does, which keeps hash-based collections consistent.
        return cCode.hashCode() + 629;
    }
}
