package com.cydelin.android.smartshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.smartshop.entity.SmartShopProductImage;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * A product's pictures, followed by one entry without a picture that adds a new one. A picture
 * with a reference id is on the server; one without is a local file not yet sent.
 */
public class ProductImageAdapter extends SBaseAdapter<SmartShopProductImage> {

    public ProductImageAdapter(Activity context, ArrayList<SmartShopProductImage> list) {
        super(context, list);
        if (list.isEmpty() || list.get(list.size() - 1).getImageName() != null) {
            list.add(new SmartShopProductImage());
        }
    }

    /** Whether the entry is the last one, which adds a picture. */
    public boolean isAddEntry(int position) {
        return position == getCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.smart_shop_product_image_item, parent, false));
        SmartShopProductImage image = getItem(position);
        if (isAddEntry(position)) {
            view.setImageResource(R.drawable.ic_smartshop_add_pic);
        } else {
            String url = image.getRefrenceId() == null ? image.getImageName()
                    : GGApplication.getInstance().getImageUrl(image.getImageName());
            UrlImageManeger.displayImage(view, url, R.drawable.ic_pic_default);
        }
        return view;
    }
}
