/*
 * Shows one store as the server returned it, read from the Parcelable "storeEntity" intent extra,
 * as read-only text plus a row of thumbnails loaded from each picture's path. onCreate sets the
 * layout, binds the views and only then loads the store, because bindStoreInfo writes into the
 * views that bindViews looks up. A thumbnail tap opens a gallery of every picture path, starting
 * at the tapped index. The modify button opens the picture-completion flow for join type 2, or
 * InputStoreInfoActivity with the store and a "modify" flag for any other type. The sync button
 * row stays hidden on this page.
 */
package com.cydelin.android.scanstore.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cydelin.android.gg.ui.BaseTitleActivity;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.touchgallery.GalleryFileActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已同步店铺详情页面
 */
public class SyncStoreDetailActivity extends BaseTitleActivity implements View.OnClickListener{
    private TextView nameText;// 名字
    private TextView addrText;// 地址
    private TextView joinText;// 0都不显示，1已过期，2变蓝，3点亮
    private TextView serviceTimeText;// 服务时间
    private TextView managerText;// 店长
    private TextView phoneText;// 电话
    private TextView fixNumText;// 固定电话
    private TextView typeText;// 类别
    private TextView openDateText;// 开业日期
    private TextView environmentText;// 经营环境
    private TextView scaleText;// 门店规模
    private TextView shapeText;// 形状
    private TextView modelText;// 经营模式
    private TextView brandText;// 经营品牌
    /**
     * Its label changes to the picture-completion text only when the join type is 2; onClick
     * routes on the same type.
     */
    private Button modifyButton;
    /**
     * Hidden in bindViews and never shown again on this page.
     */
    private LinearLayout syncBtnLayout;
    
    private LinearLayout picContainer;// 图片容器
    
    // 数据
    private StoreEntity storeEntity;
    /**
     * Filled from the entity's synced picture list; each thumbnail's index is a position in this
     * list, and openGallery reads the same list.
     */
    private List<PicEntity> picList;// 店铺图片列表
    
    /**
     * If the extra is missing, storeEntity stays null and nothing is bound, so the views keep
     * their layout text; onClick checks for that null.
     */
    private void loadStoreFromIntent() {
        storeEntity = getIntent().getParcelableExtra("storeEntity");
        if(storeEntity != null){
            picList = storeEntity.getSyncStorePicList();
            bindStoreInfo();
        }
    }
    
    /**
     * Coded fields (category, environment, shape, sale model) are shown through
     * AppUtil.getValueFromJson against the JSON tables the application holds; the other fields are
     * set as stored.
     */
    private void bindStoreInfo() {
        nameText.setText(storeEntity.getStoreName());// 名字
        addrText.setText(storeEntity.getStoreAddr());// 地址
        serviceTimeText.setText(storeEntity.getStoreServiceTime());// 服务时间
        managerText.setText(storeEntity.getStoreManagerName());// 店长
        phoneText.setText(storeEntity.getStorePhoneNum());// 电话
        fixNumText.setText(storeEntity.getStoreFixNum());// 固定电话
        typeText.setText(AppUtil.getValueFromJson(GGApplication.getInstance().getBusinessCategoryJson(), storeEntity.getStoreCategory()));// 类别
        openDateText.setText(storeEntity.getStoreCreateTime());// 开业日期
        environmentText.setText(AppUtil.getValueFromJson(GGApplication.getInstance().getEnvironmentJson(), storeEntity.getStoreEnvironment()));// 经营环境
        // The scale line joins up to three optional parts, each added only when its value parses
        // to more than zero, and each part shows the original string rather than the parsed
        // number. For example, number "2", size "" and people "5" give the number part, then a
        // space and the people part. One unparsable value blanks the whole line.
        try {
        	StringBuffer scaleBuf = new StringBuffer();
        	String storeNum = storeEntity.getStoreNumber();
        	if(!StrUtil.isEmpty(storeNum)){
        		// Integer.parseInt rejects decimals, so a value such as "2.5" throws and the catch
        		// below clears the line.
        		int num = Integer.parseInt(storeNum);
        		if(num > 0){
        			scaleBuf.append(String.format(context.getString(R.string.storeScale_scale), storeNum));
        		}
        	}
        	String storeSize = storeEntity.getStoreSize();
        	if(!StrUtil.isEmpty(storeSize)){
        		// Float.valueOf accepts decimals, so a size such as "85.5" is shown.
        		float f = Float.valueOf(storeSize);
        		if(f > 0){
        			scaleBuf.append(" " + String.format(context.getString(R.string.storeScale_meters), storeSize));
        		}
        	}
        	String storePNum = storeEntity.getStoreSalePeopleNumber();
        	if(!StrUtil.isEmpty(storePNum)){
        		int num = Integer.parseInt(storePNum);
        		if(num > 0){
        			scaleBuf.append(" " + String.format(context.getString(R.string.storeScale_num), storePNum));
        		}
        	}
			scaleText.setText(scaleBuf.toString());
		} catch (NumberFormatException e) {
			scaleText.setText("");
		}
        shapeText.setText(AppUtil.getValueFromJson(GGApplication.getInstance().getStoreTypeJson(), storeEntity.getStoreType()));// 形状
        modelText.setText(AppUtil.getValueFromJson(GGApplication.getInstance().getSaleModelJson(), storeEntity.getStoreSaleModel()));// 经营模式
        brandText.setText(storeEntity.getStoreBrand());// 经营品牌

        // 0都不显示，1已过期，2变蓝，3点亮
        if (storeEntity.getStoreJoinType() != 0) {
            if (storeEntity.getStoreJoinType() == 2) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(context.getString(R.string.hasJoin));
                joinText.setTextColor(context.getColor(R.color.white));
                joinText.setBackgroundColor(context.getColor(R.color.color_blue));
                modifyButton.setText("完善店铺图片");
            } else if (storeEntity.getStoreJoinType() == 1) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(context.getString(R.string.outOfDate));
                joinText.setTextColor(context.getColor(R.color.color_font_333));
                joinText.setBackgroundColor(context.getColor(R.color.color_listItem_bg));
            } else if (storeEntity.getStoreJoinType() == 3) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(context.getString(R.string.hasnotJoin));
                joinText.setTextColor(context.getColor(R.color.white));
                joinText.setBackgroundColor(context.getColor(R.color.color_red));
            }
        }
        
        // Each picture gets a 100dp square view with 2dp side margins. A picture with an empty
        // path still gets an empty, clickable view, so view positions keep matching picList
        // indexes.
        if(picList != null){
            for(int i = 0; i < picList.size(); i++){
                String filePath = picList.get(i).getPicFilePath();
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AppUtil.dip2px(2);
                lp.rightMargin = AppUtil.dip2px(2);
                lp.width = AppUtil.dip2px(100);
                lp.height = AppUtil.dip2px(100);
                if(!StrUtil.isEmpty(filePath)){
                    // 按缩略图尺寸加载
                    ImageSize size = new ImageSize(lp.width, lp.height);
                    // Loading is asynchronous; PicLoadListener puts the bitmap into iv when it
                    // arrives.
                    ImageLoader.getInstance().loadImage(filePath, size, GGApplication.getInstance().getOptions(), new PicLoadListener(this, iv));
                }
                iv.setOnClickListener(new PicClickListener(this, iv, i));
                picContainer.addView(iv, lp);
            }
        }
    }
    
    /**
     * Copies every path in list order, so the index of the tapped thumbnail points at the same
     * picture in the gallery. The local list shadows the field, which is why the field is read
     * through this.
     */
    final void openGallery(int currentIndex) {
		Intent intent = new Intent(this, GalleryFileActivity.class);
		ArrayList<String> picList = new ArrayList<String>();
		for (int i = 0; i < this.picList.size(); i++) {
			picList.add(this.picList.get(i).getPicFilePath());
		}
		intent.putExtra("picPaths", picList);
		intent.putExtra("currentIndex", currentIndex);
		startActivity(intent);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must exist before loadStoreFromIntent binds data into them.
        setContentLayout(R.layout.ss_act_storedetail);
        bindViews();
        loadStoreFromIntent();
    }

    @Override
    public void initTitleBar() {
        setTitleText(context.getString(R.string.storedetail));
        // 左上角图标
        setTitleDrawables(context.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightButtonVisibility(View.GONE);
    }
    
    @Override
    public void exitPage() {
        // Takes the page out of the application's activity registry before finishing.
        GGApplication.getInstance().removeActivity(this);
        finish();
    }
    
    protected void bindViews() {
        nameText = (TextView) findViewById(R.id.act_storedetail_name);
        addrText = (TextView) findViewById(R.id.act_storedetail_addr);
        joinText = (TextView) findViewById(R.id.act_storedetail_hasJoin);
        serviceTimeText = (TextView) findViewById(R.id.act_storedetail_serviceTime);
        managerText = (TextView) findViewById(R.id.act_storedetail_manager);
        phoneText = (TextView) findViewById(R.id.act_storedetail_phone);
        fixNumText = (TextView) findViewById(R.id.act_storedetail_fixNum);
        typeText = (TextView) findViewById(R.id.act_storedetail_type);
        openDateText = (TextView) findViewById(R.id.act_storedetail_openStoreDate);
        environmentText = (TextView) findViewById(R.id.act_storedetail_environment);
        scaleText = (TextView) findViewById(R.id.act_storedetail_storeScale);
        shapeText = (TextView) findViewById(R.id.act_storedetail_shape);
        modelText = (TextView) findViewById(R.id.act_storedetail_model);
        brandText = (TextView) findViewById(R.id.act_storedetail_brand);
        
        picContainer = (LinearLayout) findViewById(R.id.act_storedetail_pic_container);
        modifyButton = (Button) findViewById(R.id.act_storedetail_modify_btn);
        modifyButton.setOnClickListener(this);
        syncBtnLayout = (LinearLayout) findViewById(R.id.act_storedetail_syn_btn_layout);
        syncBtnLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the modify button is handled.
        switch(v.getId()){
            case R.id.act_storedetail_modify_btn:
            	// A store that never arrived in the intent makes the button do nothing.
            	if(storeEntity == null){
            		break;
            	}
            	// Type 2 opens picture completion in "modify" mode. Any other type opens the input
            	// form with the whole entity and the modify_sign extra.
            	if(storeEntity.getStoreJoinType() == 2){
            		// 完善店铺图片
            		GGApplication.getInstance().startCompleteStorePics(this, storeEntity, 
            		        "modify");
            	}else{
            		Intent intent = new Intent();
            		intent.putExtra("storeEntity", storeEntity);
            		intent.putExtra("modify_sign", "modify");
            		intent.setClass(this, InputStoreInfoActivity.class);
            		startActivity(intent);
            	}
                break;
        }
    }

    /** A loaded picture goes into its thumbnail. */
    static class PicLoadListener extends SimpleImageLoadingListener {
        /**
         * The thumbnail that receives the bitmap.
         */
        private final ImageView view;

        PicLoadListener(SyncStoreDetailActivity activity, ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
            // Only success is handled; a failed load leaves the thumbnail blank, though it stays
            // clickable.
            view.setImageBitmap(bitmap);
        }
    }

    /** A tap on a thumbnail opens the gallery at that picture. */
    static class PicClickListener implements View.OnClickListener {
        private final SyncStoreDetailActivity activity;
        private final int index;

        PicClickListener(SyncStoreDetailActivity activity, ImageView view, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The index is fixed when the listener is created, which is one per thumbnail.
            activity.openGallery(index);
        }
    }
}
