/*
 * Shows a store saved on the device but not yet uploaded, loaded from StoreDao by the "storeUid"
 * intent extra, with its pictures as thumbnails drawn by PicImageLoader. onCreate creates the
 * image loader and binds the views before loadStoreFromDb, because bindStoreInfo uses both. The
 * sync button hands an UploadTask for the store to the application's upload manager, with this
 * page as listener, and then closes the page. The modify button opens picture completion for join
 * type 2, or the application's modify-store flow by local uid for any other type. Thumbnail taps
 * open a gallery of every picture path at the tapped index.
 */
package com.cydelin.android.scanstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.gg.ui.BaseTitleActivity;
import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.ui.loader.PicImageLoader;
import com.cydelin.android.scanstore.upload.UploadListener;
import com.cydelin.android.scanstore.upload.UploadTask;
import com.cydelin.android.touchgallery.GalleryFileActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.exception.DbException;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 没有上传过的已扫描或者代录店铺
 */
public class UnSyncStoreDetailActivity extends BaseTitleActivity implements View.OnClickListener,UploadListener {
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
     * Shown by startUpload and hidden by every call to setLoading.
     */
    private ProgressBar progressBar;

    private LinearLayout picContainer;// 图片容器
    /**
     * Toggled by setLoading: shown when the argument is true, hidden when it is false.
     */
    private LinearLayout bottomLayout;
    private Button modifyButton;
    private Button syncButton;
    
    // 数据
    private StoreEntity storeEntity;
    /**
     * Read from the database by uid; thumbnail indexes and openGallery both refer to positions in
     * this list.
     */
    private List<PicEntity> picList;// 新增图片列表
    /**
     * Created in loadStoreFromDb and used only there.
     */
    private StoreDao storeDao;
    /**
     * Must exist before bindStoreInfo runs, which is why onCreate creates it before loading.
     */
    private PicImageLoader imageLoader;
       
    /**
     * The progress bar is hidden whatever the argument is; only the bottom layout depends on it.
     */
    private void setLoading(boolean completed) {
        progressBar.setVisibility(View.GONE);
        if (completed) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * A missing or empty uid loads nothing. A DbException is printed and binding is skipped, so if
     * findPics fails after findStore succeeds, storeEntity is set but the views stay unfilled.
     */
    private void loadStoreFromDb() {
        storeDao = new StoreDao(this);
        String storeUid = getIntent().getStringExtra("storeUid");
        if(!StrUtil.isEmpty(storeUid)){
            try {
                storeEntity = storeDao.findStore(storeUid);
                picList = storeDao.findPics(storeUid);
                bindStoreInfo(storeUid);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * typeText first gets the raw category code and is overwritten further down with the category
     * name when the JSON table holds that code. For example, an unknown code "12" stays shown as
     * "12". Service time is never taken from the entity on this page.
     */
    private void bindStoreInfo(String storeUid) {
        nameText.setText(storeEntity.getStoreName());// 名字
        addrText.setText(storeEntity.getStoreAddr());// 地址
        managerText.setText(storeEntity.getStoreManagerName());// 店长
        phoneText.setText(storeEntity.getStorePhoneNum());// 电话
        fixNumText.setText(storeEntity.getStoreFixNum());// 固定电话
        typeText.setText(storeEntity.getStoreCategory());// 类别
        openDateText.setText(storeEntity.getStoreCreateTime());// 开业日期
        environmentText.setText(AppUtil.getValueFromJson(GGApplication.getInstance().getEnvironmentJson(), storeEntity.getStoreEnvironment()));// 经营环境
        try {
        	StringBuffer scaleBuf = new StringBuffer();
        	String storeNum = storeEntity.getStoreNumber();
        	if(!StrUtil.isEmpty(storeNum)){
        		// Double.parseDouble accepts decimals such as "2.5"; one unparsable value clears
        		// the whole line through the catch below.
        		double num = Double.parseDouble(storeNum);
        		if(num > 0){
        			scaleBuf.append(String.format(context.getString(R.string.storeScale_scale), storeNum));
        		}
        	}
        	String storeSize = storeEntity.getStoreSize();
        	if(!StrUtil.isEmpty(storeSize)){
        		float f = Float.valueOf(storeSize);
        		if(f > 0){
        			scaleBuf.append(" " + String.format(context.getString(R.string.storeScale_meters), storeSize));
        		}
        	}
        	String storePNum = storeEntity.getStoreSalePeopleNumber();
        	if(!StrUtil.isEmpty(storePNum)){
        		double num = Double.parseDouble(storePNum);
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
        
        String cateJsonString = GGApplication.getInstance().getBusinessCategoryJson();
        // fastjson parses a JSON object into a map, so the cast works for an object table; a null
        // or empty string gives null, and the lookup is then skipped.
        Map<String, String> cateMap = (Map<String, String>) JSON.parse(cateJsonString);
        if(cateMap != null){
            for(Map.Entry<String, String> entry : cateMap.entrySet()){
                // Keys are compared with equals against the stored code, so a null category never
                // matches.
                if(entry.getKey().equals(storeEntity.getStoreCategory())){
                    typeText.setText(entry.getValue());
                }
            }
        }

        // 0都不显示，1已过期，2变蓝，3点亮
        if (storeEntity.getStoreJoinType() != 0) {
            if (storeEntity.getStoreJoinType() == 2) {
                joinText.setVisibility(View.VISIBLE);
                joinText.setText(context.getString(R.string.hasJoin));
                joinText.setTextColor(context.getColor(R.color.white));
                joinText.setBackgroundColor(context.getColor(R.color.color_blue));
                // For join type 2 with at least one picture, the service-time view is reused as a
                // "new pictures" heading above the thumbnails.
                if(!(picList == null || picList.size() <= 0)){
                	serviceTimeText.setText("新增图片：");
                	serviceTimeText.setVisibility(View.VISIBLE);
                }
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
        
       // Each picture gets a 100dp square view with 2dp side margins, one per list position, so
       // the index given to the click listener matches picList.
       if(picList != null){
            for(int i = 0; i < picList.size(); i++){
                PicEntity picEntity = picList.get(i);
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AppUtil.dip2px(2);
                lp.rightMargin = AppUtil.dip2px(2);
                lp.width = AppUtil.dip2px(100);
                lp.height = AppUtil.dip2px(100);
                // The loader draws the file into iv at the thumbnail's pixel size.
                imageLoader.loadImage(picEntity.getPicFilePath(), iv, null, lp.width, lp.height, true);
                iv.setOnClickListener(new PicIndexClickListener(this, i));
                picContainer.addView(iv, lp);
            }
        }
    }
    
    /**
     * Copies every path in list order, so the gallery opens on the picture that was tapped. The
     * local list shadows the field.
     */
    final void openGallery(int currentIndex) {
		Intent intent = new Intent(this, GalleryFileActivity.class);
		ArrayList<String> picList = new ArrayList<String>();
		for(int i=0;i<this.picList.size();i++){
			picList.add(this.picList.get(i).getPicFilePath());
		}
		intent.putExtra("picPaths", picList);
		intent.putExtra("currentIndex", currentIndex);
		startActivity(intent);
	}
    
    /**
     * The task wraps the current entity and is queued with this page as its listener.
     */
    private void startUpload() {
        progressBar.setVisibility(View.VISIBLE);
        setLoading(false);
        UploadTask task = new UploadTask(storeEntity);
        GGApplication.getInstance().getUploadManager().addTask(task, this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ss_act_storedetail);
        imageLoader = new PicImageLoader(this);
        bindViews();
        // Must come after the image loader and views exist.
        loadStoreFromDb();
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
        progressBar = (ProgressBar) findViewById(R.id.act_storedetail_sync_progress);
        picContainer = (LinearLayout) findViewById(R.id.act_storedetail_pic_container);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        
        modifyButton = (Button) findViewById(R.id.act_storedetail_modify_btn);
        syncButton = (Button) findViewById(R.id.act_storedetail_syn_btn);
        
        modifyButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
    }

    /**
     * The upload callbacks do nothing on this page.
     */
    @Override
    public void onUploadStart(UploadTask task) { }
    
    @Override
    public void onUploadSuccess(UploadTask task) { }

    @Override
    public void onUploadFailure(UploadTask task) { }
    
    @Override
    public void onUploadProgress(UploadTask task) { }
    
    @Override
    public void onUploadCancel(UploadTask task) { }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.act_storedetail_modify_btn:
                // Type 2 opens picture completion in "modify" mode; any other type opens the
                // modify flow by the store's local uid.
                if(storeEntity.getStoreJoinType() == 2){
                    // 完善店铺图片
                    GGApplication.getInstance().startCompleteStorePics(this, storeEntity, 
                            "modify");
                }else{
                    // 修改店铺
                    GGApplication.getInstance().startModifyStore(this, storeEntity.getUid());
                }
                break;
            case R.id.act_storedetail_syn_btn:
                // 上传
                startUpload();
                // The page closes right after the task is handed to the application's upload
                // manager, so no upload progress is shown here.
                finish();
                break;
        }
    }

    /** A tap on a thumbnail opens the gallery at that picture. */
    static class PicIndexClickListener implements View.OnClickListener {
        private final UnSyncStoreDetailActivity activity;
        private final int index;

        PicIndexClickListener(UnSyncStoreDetailActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The index is fixed per thumbnail when the listener is created.
            activity.openGallery(index);
        }
    }
}
