/*
 * Binds up to four news items of a shop-dynamic chat message to fixed slots. Each slot shows a
 * title and an image that UrlImageManeger loads from the full image URL, and each slot has its own
 * tap target. The tap target is a DynamicClickListener that builds its page address once, from the
 * item link plus the user id and picture size. On a tap it opens that address in the app's web
 * preview with the view's context.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MShopDynamic;
import com.cydelin.android.ge.entity.MShopDynamicItem;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.List;

/**
 * Shows the news items of a shop dynamic: the first as a header, the next three as rows. All four
 * slots are hidden again on each initView and are shown only as items fill them.
 */
public class ChatDynamicView extends RelativeLayout {
	private Context context;
	public RelativeLayout headLayout;
	public LinearLayout itemLayoutOne;
	public LinearLayout itemLayoutTwo;
	public LinearLayout itemLayoutThree;
	public ImageView headImage;
	public ImageView itemImageOne;
	public ImageView itemImageTwo;
	public ImageView itemImageThree;
	public TextView headText;
	public TextView itemTextOne;
	public TextView itemTextTwo;
	public TextView itemTextThree;
	
	public ChatDynamicView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatDynamicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		headLayout = (RelativeLayout) findViewById(R.id.store_product_layout_show);
        itemLayoutOne = (LinearLayout) findViewById(R.id.store_product_active_one);
        itemLayoutTwo = (LinearLayout) findViewById(R.id.store_product_active_two);
        itemLayoutThree = (LinearLayout) findViewById(R.id.store_product_active_three);
        headImage = (ImageView) findViewById(R.id.store_active_img);
        itemImageOne = (ImageView) findViewById(R.id.store_product_active_one_img);
        itemImageTwo = (ImageView) findViewById(R.id.store_product_active_two_img);
        itemImageThree = (ImageView) findViewById(R.id.store_product_active_three_img);
        headText = (TextView) findViewById(R.id.store_active_message);
        itemTextOne = (TextView) findViewById(R.id.store_product_active_one_descrip);
        itemTextTwo = (TextView) findViewById(R.id.store_product_active_two_descrip);
        itemTextThree = (TextView) findViewById(R.id.store_product_active_three_descrip);
        // Hidden right after inflation, so a view that is never bound shows no empty slots.
        headLayout.setVisibility(View.GONE);
        itemLayoutOne.setVisibility(View.GONE);
        itemLayoutTwo.setVisibility(View.GONE);
        itemLayoutThree.setVisibility(View.GONE);
	}
	
	public void initView(Msg msg){
		// The attachment must be an MShopDynamic whose news list is not null; an empty list leaves
		// every slot hidden.
		MShopDynamic mDynamicLst = (MShopDynamic)msg.getAttachObj();
		List<MShopDynamicItem> dynamics = mDynamicLst.getNewsList();
		headLayout.setVisibility(View.GONE);
		itemLayoutOne.setVisibility(View.GONE);
		itemLayoutTwo.setVisibility(View.GONE);
		itemLayoutThree.setVisibility(View.GONE);
		// i <= 3 caps the loop at index 3, so items beyond the fourth are ignored. With two items,
		// only the header and the first row appear.
		for (int i = 0; i < dynamics.size() && i <= 3; i++) {
			MShopDynamicItem item = dynamics.get(i);
			String url = item.getLinkUrl();
			String img = item.getNewsImg();
			String title = item.getTitle();
			if(i == 0){
				headLayout.setVisibility(View.VISIBLE);
                // A new listener replaces the previous one on each bind, so a reused view opens
                // the current item's link.
                headLayout.setOnClickListener(new DynamicClickListener(url));
				UrlImageManeger.loadImg(headImage, BaseApp.getInstance().getFullUrl(img) , R.color.color_listItemTimeText);
				headText.setText(title);
			}else if(i == 1){
				itemLayoutOne.setVisibility(View.VISIBLE);
                itemLayoutOne.setOnClickListener(new DynamicClickListener(url));
				UrlImageManeger.loadImg(itemImageOne, BaseApp.getInstance().getFullUrl(img) , R.color.color_listItemTimeText);
				itemTextOne.setText(title);
			}else if(i == 2){
				itemLayoutTwo.setVisibility(View.VISIBLE);
                itemLayoutTwo.setOnClickListener(new DynamicClickListener(url));
				UrlImageManeger.loadImg(itemImageTwo, BaseApp.getInstance().getFullUrl(img) , R.color.color_listItemTimeText);
				itemTextTwo.setText(title);
			}else if(i == 3){
				itemLayoutThree.setVisibility(View.VISIBLE);
                itemLayoutThree.setOnClickListener(new DynamicClickListener(url));
				UrlImageManeger.loadImg(itemImageThree, BaseApp.getInstance().getFullUrl(img) , R.color.color_listItemTimeText);
				itemTextThree.setText(title);
			}else{
				itemLayoutThree.setVisibility(View.GONE);
				UrlImageManeger.loadImg(itemImageThree, "" , R.color.color_listItemTimeText);
				itemTextThree.setText("");
			}
		}
	}

    class DynamicClickListener implements OnClickListener{
        /**
         * The page address is fixed when the listener is made, so later changes to the user id or
         * picture size do not reach an existing listener.
         */
        private final String url;
        public DynamicClickListener(String url) {
            // For a full link u, user id 7 and picture size s, the result is u&userId=7&picSize=s;
            // both parameters are appended with & as given.
            this.url = BaseApp.getInstance().getFullUrl(url)+"&userId="+BaseApp.getInstance().getUserId_2()
                    +"&picSize="+BaseApp.getInstance().getPicSize();
        }

        @Override
        public void onClick(View view) {
            // Opens the stored address through BaseApp's web preview, using the view's context.
            BaseApp.getInstance().previewWebView(context, url, false, null);
        }
    }
}
