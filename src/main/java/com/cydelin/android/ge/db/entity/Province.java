/*
 * Holds one province record keyed by its province code, with a sort value and a display name.
 * Equality and hashing use only pCode, so records with the same code match regardless of name or
 * sort value.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

/**
 * 省份实体
 */
@Table(name = "Province")
public class Province implements Serializable {
    private static final long serialVersionUID = -4897541232113951647L;

    @Column(column = "pCode")
    @Id
    public String pCode;

    /**
     * Stored as a String, so any ordering on it is textual: "10" sorts before "9".
     */
    @Column(column = "pSort")
   public String pSort;

    @Column(column = "pName")
    public String pName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Province))
            return false;
        Province item = (Province) o;
        return item.pCode.equals(pCode);
    }

    @Override
    public int hashCode() {
        // 629 plus pCode's hash, matching equals.
        return 17 * 37 + pCode.hashCode();
    }
}
