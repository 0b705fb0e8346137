package com.cydelin.android.smartshop.db;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

/**
 * A value of an attribute, such as a colour, known by its value id; its name is the value as
 * shown (a product may have given it a name of its own).
 */
@Table(name = "ProductAttrValue")
public class ProductAttrValue {

    @Id
    @Column(column = "vid")
    private String vid;

    @Column(column = "attrId")
    private String attrId;

    @Column(column = "value")
    private String value;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The same value: the same value id, whatever it is named. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductAttrValue && vid != null && vid.equals(((ProductAttrValue) o).vid);
    }

    @Override
    public int hashCode() {
        return vid == null ? 0 : vid.hashCode();
    }
}
