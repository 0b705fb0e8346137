/*
 * Shows a shop news message as one featured item plus up to three smaller slots. onFinishInflate
 * finds the child views and hides all four slots; bindMessage hides them again, then fills and
 * reveals one slot per list item in order, each with a LinkClickListener for that item's link.
 * Images load through ImageLoader from URLs built by GGApplication.getImageUrl.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MShopDynamic;
import com.cydelin.android.gg.entity.MShopDynamicItem;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.List;

public class ChatDynamicView extends RelativeLayout {

    /**
     * Slot for the first list item; the three active*Layout slots take items two to four.
     */
    public RelativeLayout productLayout;
    public LinearLayout activeOneLayout;
    public LinearLayout activeTwoLayout;
    public LinearLayout activeThreeLayout;
    public ImageView activeImage;
    public ImageView activeOneImage;
    public ImageView activeTwoImage;
    public ImageView activeThreeImage;
    public TextView activeMessage;
    public TextView activeOneDescription;
    public TextView activeTwoDescription;
    public TextView activeThreeDescription;
    Context context;

    public ChatDynamicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ChatDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatDynamicView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The attachment must be an MShopDynamic with a non-null list. All slots are hidden here first,
     * then revealed only for the items present.
     */
    public void bindMessage(Msg message) {
        MShopDynamic mdy = (MShopDynamic)message.getAttachObj();
        List<MShopDynamicItem> details = mdy.getNewsList();
        // Hiding every slot first clears what an earlier message showed, since a shorter list
        // never touches the later slots.
        productLayout.setVisibility(View.GONE);
        activeOneLayout.setVisibility(View.GONE);
        activeTwoLayout.setVisibility(View.GONE);
        activeThreeLayout.setVisibility(View.GONE);
        // The bound of 4 matches the four slots: a list of 6 fills all four and ignores the last
        // two, and an empty list leaves everything hidden.
        for(int i=0; i<Math.min(details.size(), 4); i++)
        {
            // Each item gives a link for the click, an image path that getImageUrl turns into a
            // full URL, and a title used as the slot text.
            MShopDynamicItem item = details.get(i);
            String linkUrl = item.getLinkUrl();
            String url = item.getNewsImg();
            String desc = item.getTitle();
            if(i == 0)
            {
                productLayout.setVisibility(VISIBLE);
                // Each bind creates a new listener carrying this item's link, replacing the one
                // set by the previous bind.
                productLayout.setOnClickListener(new LinkClickListener(this, linkUrl));
                ImageLoader.displayImageUrl(activeImage,GGApplication.getInstance().getImageUrl(url));
                activeMessage.setText(desc);
            }
            else if(i == 1)
            {
                activeOneLayout.setVisibility(View.VISIBLE);
                activeOneLayout.setOnClickListener(new LinkClickListener(this, linkUrl));
                ImageLoader.displayImageUrl(activeOneImage,GGApplication.getInstance().getImageUrl(url));
                activeOneDescription.setText(desc);
            }
            else if(i == 2)
            {
                activeTwoLayout.setVisibility(View.VISIBLE);
                activeTwoLayout.setOnClickListener(new LinkClickListener(this, linkUrl));
                ImageLoader.displayImageUrl(activeTwoImage,GGApplication.getInstance().getImageUrl(url));
                activeTwoDescription.setText(desc);
            }
            else if(i == 3)
            {
                activeThreeLayout.setVisibility(View.VISIBLE);
                activeThreeLayout.setOnClickListener(new LinkClickListener(this, linkUrl));
                ImageLoader.displayImageUrl(activeThreeImage,GGApplication.getInstance().getImageUrl(url));
                activeThreeDescription.setText(desc);
            }
            else
            {
                activeThreeLayout.setVisibility(View.GONE);
                ImageLoader.displayImageUrl(activeThreeImage,"");
                activeThreeDescription.setText("");

            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup is cast to the slot's concrete type, so the layout must hold these ids with
        // matching widget types.
        productLayout = (RelativeLayout)findViewById(R.id.store_product_layout_show);
        activeOneLayout = (LinearLayout)findViewById(R.id.store_product_active_one);
        activeTwoLayout = (LinearLayout)findViewById(R.id.store_product_active_two);
        activeThreeLayout = (LinearLayout)findViewById(R.id.store_product_active_three);
        activeImage = (ImageView)findViewById(R.id.store_active_img);
        activeOneImage = (ImageView)findViewById(R.id.store_product_active_one_img);
        activeTwoImage = (ImageView)findViewById(R.id.store_product_active_two_img);
        activeThreeImage = (ImageView)findViewById(R.id.store_product_active_three_img);
        activeMessage = (TextView) findViewById(R.id.store_active_message);
        activeOneDescription = (TextView)findViewById(R.id.store_product_active_one_descrip);
        activeTwoDescription = (TextView)findViewById(R.id.store_product_active_two_descrip);
        activeThreeDescription = (TextView)findViewById(R.id.store_product_active_three_descrip);

        // Starting hidden means an inflated view shows nothing until bindMessage reveals slots.
        productLayout.setVisibility(View.GONE);
        activeOneLayout.setVisibility(View.GONE);
        activeTwoLayout.setVisibility(View.GONE);
        activeThreeLayout.setVisibility(View.GONE);
    }
}
