package com.cydelin.android.smartshop.db;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

/**
 * A group of attributes that the products of a category have (colour, size...), with the
 * attribute whose values it offers and its place among the groups.
 */
@Table(name = "ProductAttrGroup")
public class ProductAttrGroup {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "name")
    private String name;

    @Column(column = "attrId")
    private String attrId;

    @Column(column = "sort")
    private int sort;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAttrId() {
        return attrId;
    }

    public int getSort() {
        return sort;
    }
}
