/*
 * Shows shop categories as a scrollable list, each with its icon, its name and a flow of
 * child-category tags. The data comes from the category JSON cached in BaseApp; when that cache is
 * empty it is fetched from the network and saved for the next time. Tapping a child tag returns
 * that child's reference id as the "obj" extra with RESULT_OK, and the right title button returns
 * an empty "obj" to clear the filter.
 */
package com.cydelin.android.ge.wshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.WShopCategory;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.WShopCategoryResponse;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.FlowLayout;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class WShopProductFilterActivity extends BaseActivity {
	private ListView mListView = null;
	private LayoutInflater inflater = null;

	/**
	 * Replaced by the response rows in refreshUI.
	 */
	private ArrayList<WShopCategory> arrayList = new ArrayList<WShopCategory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is a ScrollView holding one vertical container, which gets one inflated row
		// per top-level category.
		ScrollView root=new ScrollView(this);
		setAContentView(root);
		LinearLayout container=new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundResource(R.color.color_page_bg);
		root.addView(container);
		initView(container);
	}

	private void initView(final LinearLayout container) {
		inflater = LayoutInflater.from(this);
		// 查询分类数据
		String categoryData = BaseApp.getInstance().getCategoryJson();
		// An empty cache triggers a network fetch with a progress dialog; otherwise the cached
		// JSON is parsed and rendered with no request.
		if (TextUtils.isEmpty(categoryData)) {
			showProgressDialog();
			TXApi.getWShopCategory(new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					WShopCategoryResponse response = (WShopCategoryResponse) data;
					// 商店分类数据
					BaseApp.getInstance().saveCategoryJson(JSON.toJSONString(response));
					refreshUI(response,container);
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}
				
				@Override
				public void onFailure(String strMsg, Exception error) {
					closeProgressDialog();
					showShortToast(strMsg);
				}
				
				@Override
				public void onError(String strMsg, Exception error) {
					closeProgressDialog();
					showShortToast(strMsg);
				}
			});
		} else {
			WShopCategoryResponse response = JSON.parseObject(categoryData,WShopCategoryResponse.class);
			refreshUI(response,container);
		}
	}
	private void refreshUI(WShopCategoryResponse response,LinearLayout container){
		// 商店分类数据
		arrayList = (ArrayList<WShopCategory>) response.getRows();
		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				View convertView = inflater.inflate(R.layout.act_wshop_cayegory_child, null);
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
				TextView text = (TextView) convertView.findViewById(R.id.text);
				FlowLayout fLayout = (FlowLayout)convertView.findViewById(R.id.toSmartShopLayout);
				text.setText(arrayList.get(i).dealName);
				UrlImageManeger.loadImg(image, BaseApp.getInstance().getImageUrl(arrayList.get(i).dealIcon),R.drawable.ic_pic_default);
				// Each category's children fill that row's flow layout as tags.
				addChildLayout(fLayout,(ArrayList<WShopCategory>) arrayList.get(i).children);
				container.addView(convertView);
			}
		}
	}

	private void addChildLayout(FlowLayout fLayout,ArrayList<WShopCategory> categoryChildList){
		// The flow layout is cleared before it is filled, and a null child list leaves it empty.
		fLayout.removeAllViews();
		if(categoryChildList != null ){
			TextView textView;
			for (final WShopCategory childData : categoryChildList) {
				textView = new TextView(this);
				textView.setText(childData.dealName);
				// The reference id is stored as the tag and is also captured by the click
				// listener, which returns it.
				textView.setTag(childData.refrenceId);
				textView.setBackgroundResource(R.drawable.sharp_shop_category);
				textView.setTextAppearance(this, R.style.listItemNameText_888);
				fLayout.addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("obj", childData.refrenceId);
						// The selected child's reference id is handed back to the caller, and the
						// screen closes.
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		}
	}
	
	@Override
	public void initTitleBar() {
		setTitle("按分类筛选");
		setLeftTextCompoundDrawables(getResources().getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightTextColor(res.getColor(R.color.color_blue));
		setRightText("取消筛选");
	}

	@Override
	public void onRightClick() {
		//取消筛选
		Intent intent = new Intent();
		// An empty "obj" with RESULT_OK tells the caller that the filter was cleared, as opposed
		// to a category being chosen.
		intent.putExtra("obj", "");
		setResult(RESULT_OK, intent);
		finish();
	}
}
