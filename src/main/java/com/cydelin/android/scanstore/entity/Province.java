/*
 * Row of the Province table, keyed by province code pCode with a name and a sort value stored as a
 * string. Equality and hash use only pCode, so two Province objects with the same code match in
 * sets and maps regardless of name or sort.
 */
package com.cydelin.android.scanstore.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Province")
public class Province implements Serializable{

	private static final long serialVersionUID = -4897541232113951647L;
	/** 省份编码 */
    @Id
    @Column(column = "pCode")
    public String   pCode;
    /** 省份名称 */
    @Column(column = "pName")
    public String   pName;
    /** 省份排序 */
    @Column(column = "pSort")
    public String   pSort;
    
    @Override
    public boolean equals(Object o) {
        return !(o instanceof Province) ? false :  ((Province)o).pCode.equals( pCode);
    }
    
    @Override
    public int hashCode() {
        // Derived only from pCode, consistent with equals.
        return pCode.hashCode() + 629;
    }
}
