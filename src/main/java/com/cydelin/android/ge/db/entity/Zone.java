/*
 * Holds one zone record keyed by its zone code, with the code of its city and its name. Equality
 * and hashing use only zCode; equals calls zCode.equals on the other zone, so that field must be
 * set there.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

/**
 * 区域实体（厦门市，霞浦县）等
 */
@Table(name ="Zone")
public class Zone implements Serializable {
    private static final long serialVersionUID = 3593445704019326954L;

    @Column(column ="zCode")
    @Id
    public String zCode;

    @Column(column ="cCode")
    public String cCode;

    @Column(column ="zName")
    public String zName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Zone))
            return false;
        Zone item = (Zone) o;
        return item.zCode.equals(zCode);
    }

    @Override
    public int hashCode() {
        // 629 plus zCode's hash, consistent with equals.
        return 17 * 37 + zCode.hashCode();
    }
}
