package com.cydelin.android.smartshop.db;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.utils.db.annotation.Table;

/**
 * A product category: a top category (parentId 0) or one of its sub-categories. dealNo is the
 * number that products and the back end know it by.
 */
@Table(name = "ProductCategory")
public class ProductCategory {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "name")
    private String name;

    @Column(column = "dealNo")
    private int dealNo;

    @Column(column = "parentId")
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDealNo() {
        return dealNo;
    }

    public int getParentId() {
        return parentId;
    }

    /** The same category: the same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductCategory && ((ProductCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
