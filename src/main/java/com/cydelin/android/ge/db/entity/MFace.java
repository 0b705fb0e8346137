/*
 * Table row for one recently used emoji, keyed by its code and holding the time it was last used.
 * Plain getters and setters carry both columns.
 */
package com.cydelin.android.ge.db.entity;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

import java.io.Serializable;

/**
 * 最近使用的表情，一个表情一行，time为最后一次使用的时间
 */
@Table(name = "face")
public class MFace implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * As the primary key, dec allows only one row per emoji code.
     */
    @Column(column = "dec")
    @Id
    private String dec; //表情代码，如[微笑]

    @Column(column = "time")
    private long time;

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    /**
     * The last-use time is stored as a long, in the unit the writer chooses.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
