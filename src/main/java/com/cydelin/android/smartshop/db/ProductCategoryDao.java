package com.cydelin.android.smartshop.db;

import android.content.Context;

import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.exception.DbException;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups over the product category database shipped in res/raw (categories, their attribute
 * groups and the groups' values). A failed lookup gives an empty list or null.
 */
public class ProductCategoryDao {
    public static final String DBNAME = "productcategory";

    private final DbUtils db;

    public ProductCategoryDao(Context context) {
        AppUtil.importDatabase(context, DBNAME, R.raw.productcategory);
        db = DbUtils.create(context, DBNAME);
    }

    public List<ProductCategory> getTopCategories() {
        return findAll(Selector.from(ProductCategory.class).where("parentId", "=", 0).orderBy("id"));
    }

    public List<ProductCategory> getSubCategories(int parentId) {
        return findAll(Selector.from(ProductCategory.class).where("parentId", "=", parentId).orderBy("id"));
    }

    public ProductCategory getCategoryByDealNo(int dealNo) {
        return findFirst(Selector.from(ProductCategory.class).where("dealNo", "=", dealNo));
    }

    /** The category with that id, the parent of the categories whose parentId it is. */
    public ProductCategory getParentCategory(int parentId) {
        return findFirst(Selector.from(ProductCategory.class).where("id", "=", parentId));
    }

    /** The attribute groups of the category with that dealNo. */
    public List<ProductAttrGroup> getAttrGroups(int dealNo) {
        return findAll(Selector.from(ProductAttrGroup.class).where("dealNo", "=", dealNo));
    }

    public List<ProductAttrValue> getAttrValues(String attrId) {
        return findAll(Selector.from(ProductAttrValue.class).where("attrId", "=", attrId).orderBy("vid"));
    }

    private <T> List<T> findAll(Selector selector) {
        try {
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    private <T> T findFirst(Selector selector) {
        try {
            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
