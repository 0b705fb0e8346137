/*
 * Holds one city record keyed by its city code, alongside a province code and the city's name.
 * Equality and hashing use only cCode, so two records with the same code match whatever their
 * other fields hold.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

/**
 * 城市实体
 */
@Table(name = "City")
public class City implements Serializable {
    private static final long serialVersionUID = 6845718555702526654L;

    @Column(column = "cCode")
    @Id
    public String cCode;

    @Column(column = "pCode")
    public String pCode;


    @Column(column = "cName")
    public String cName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof City))
            return false;
        City item = (City) o;
        // Calls equals on the other city's cCode, so that field must be set on the argument.
        return item.cCode.equals(cCode);
    }

    @Override
    public int hashCode() {
        // 17 * 37 is the constant 629, so the hash is 629 plus cCode's hash, which keeps it
        // consistent with equals.
        return 17 * 37 + cCode.hashCode();
    }
}
