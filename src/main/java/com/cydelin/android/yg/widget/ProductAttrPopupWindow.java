/*
 * Shows a bottom popup where the user picks one colour and one size for a product, matches that
 * pair to a SKU to show its price, and adds the chosen quantity to the cart. The constructor
 * inflates the layout, fills the header, wires touch-to-dismiss, builds the attribute rows through
 * initLayout and hooks the confirm button. Each radio button listener stores its value in
 * colorAttrSelect or sizeAttrSelect. Once both are set, compareSkuId searches productSkuList and
 * sets skuSelect and the price. confirm needs a non-null skuSelect, then calls
 * GGHttpApi.insertCart, whose callbacks close the progress dialog, show a toast and dismiss the
 * popup.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.entity.OrderProductAttrItem;
import com.cydelin.android.ge.entity.ProductDetail;
import com.cydelin.android.ge.entity.ProductDetailAttrValue;
import com.cydelin.android.ge.entity.ProductDetailSku;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.webview.AbstractWebViewActivity;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAttrPopupWindow extends PopupWindow{
	private Context context;
	private Button confirm;
	private GNumberPicker numberPicker;
	private ImageView icon;
	private TextView title;
	private TextView price;
	
	private LinearLayout attrLayout;
	private TreeMap<Integer,OrderProductAttrItem> attrMap=new TreeMap<Integer,OrderProductAttrItem>();
	Map<String,String> attributeMap=new HashMap<String,String>();
	View popupView;
	String colorAttributeItemId;//颜色属性的ID
	String sizeAttributeItemId;//尺寸属性的ID
	/**
	 * Null until the current colour-size pair matches a SKU; confirm will not send a cart request
	 * while it is null.
	 */
	private ProductDetailSku skuSelect;
	/**
	 * Set only by the radio listeners and never cleared, so once both are set, every later pick
	 * reruns compareSkuId with the other choice kept.
	 */
	private ProductDetailAttrValue colorAttrSelect,sizeAttrSelect;
	private LinearLayout attrLayout1,attrLayout2;
	/**
	 * Shared layout params, reassigned inside each row-building method before use.
	 */
	private LayoutParams params;
	ProductDetail productDetail;
	String shopId;
	
	public ProductAttrPopupWindow(Context context,ProductDetail productDetail,String shopId) {
		super(context);		
		this.context=context;
		this.productDetail=productDetail;
		this.shopId=shopId;
		
		// These are the same two IDs that initLayout uses to split attribute values into colour
		// and size.
		attributeMap.put("3372", "颜色");
		attributeMap.put("101", "尺码");
		
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView=layoutInflater.inflate(R.layout.popup_product_attr, null);
		confirm=(Button)popupView.findViewById(R.id.confirm);
		numberPicker=(GNumberPicker)popupView.findViewById(R.id.numberPicker);
		attrLayout=(LinearLayout)popupView.findViewById(R.id.product_attr_layout);
		
		icon=(ImageView)popupView.findViewById(R.id.image);
		title=(TextView)popupView.findViewById(R.id.title);
		price=(TextView)popupView.findViewById(R.id.price);
		
		UrlImageManeger.loadImg(icon, GGApplication.getInstance().getImageUrl(productDetail.domainName,productDetail.productImage), R.drawable.ic_pic_default);
		title.setText(productDetail.productTitle);
		// The product's base price stays shown until a selected SKU supplies its own price.
		price.setText("￥"+productDetail.productPrice);
		
		setContentView(popupView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A transparent drawable keeps the popup's own layout as the only visible surface.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		this.setBackgroundDrawable(dw);
		// a touch released above the popup content dismisses the window
		popupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top and the event's y are both in popupView coordinates. With a top
				// of 400, a release at y 250 falls in the empty area above the panel and dismisses
				// the popup. Returning true consumes every touch on the root view.
				int height = popupView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		// Must run after productDetail is assigned, because it reads the attribute list from it.
		initLayout();
	
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm(productDetail);
			}
		});
		
	}
	
	private void initLayout(){
		// With a null or empty attribute list no buttons are built, so skuSelect can never be set
		// and confirm only shows the prompt toast.
		if(productDetail.productAttrValueList!=null&&productDetail.productAttrValueList.size()>0){

			ArrayList<ProductDetailAttrValue> colorAttrList=new ArrayList<ProductDetailAttrValue>();
			ArrayList<ProductDetailAttrValue> sizeAttrList=new ArrayList<ProductDetailAttrValue>();
			// Values are kept in list order, and any attribute whose ID is neither "3372" nor
			// "101" is dropped.
			for(int i=0;i<productDetail.productAttrValueList.size();i++){
				ProductDetailAttrValue attr=productDetail.productAttrValueList.get(i);
				if("3372".equals(attr.attributeId)){
					colorAttrList.add(attr);
				}else if("101".equals(attr.attributeId)){
					sizeAttrList.add(attr);
				}
			}
			
			attrLayout1=new LinearLayout(context);
			attrLayout1.setOrientation(LinearLayout.VERTICAL);
			attrLayout2=new LinearLayout(context);
			attrLayout2.setOrientation(LinearLayout.VERTICAL);
			
			params=new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			// The colour block is added first, so it sits above the size block.
			attrLayout.addView(attrLayout1,params);
			attrLayout.addView(attrLayout2,params);

			colroAttrlayout(attrLayout1,colorAttrList);
			sizeAttrlayout(attrLayout2,sizeAttrList);
			
		}
		
	}


	/**
	 * Adds a label and a GGRadioGroup with one RadioButton per colour value, in list order, with
	 * each button's index stored as its tag.
	 */
	private void colroAttrlayout(LinearLayout attrLayout1,ArrayList<ProductDetailAttrValue> colorAttrList){
		TextView text=new TextView(context);
		text.setText("颜色选择：");
		text.setTextColor(context.getResources().getColor(R.color.color_font_666));
		params=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams paramsText=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsText.topMargin=AppUtil.dip2px(12);
		attrLayout1.addView(text,paramsText);
		
		final GGRadioGroup radioGroup=new GGRadioGroup(context);
		attrLayout1.addView(radioGroup,params);
		
		for(int i=0;i<colorAttrList.size();i++){

			final ProductDetailAttrValue attrValue=colorAttrList.get(i);
			RadioButton radioBtn=new RadioButton(context);
			radioBtn.setTag(i);
			radioBtn.setBackgroundResource(R.drawable.flat_button_product_attr);
			// A fully transparent drawable hides the radio circle, so only the background resource
			// and the text show.
			radioBtn.setButtonDrawable(new ColorDrawable(0));
			radioBtn.setText(attrValue.extAttributeValue);
			
			radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Uncheck events from switching buttons are ignored; a SKU lookup happens only
					// when the new pick completes a pair.
					if(isChecked){
						colorAttrSelect=attrValue;
						if(colorAttrSelect!=null&&sizeAttrSelect!=null){
							compareSkuId();
						}
					}
				}
			});
			
			// The margins are raw pixels, while the height and padding below are converted with
			// dip2px.
			android.widget.RadioGroup.LayoutParams lp= new android.widget.RadioGroup.LayoutParams(context,null);
			lp.setMargins(10,10,10,10);
			lp.gravity = Gravity.CENTER;
			radioBtn.setLayoutParams(lp);
			radioBtn.setGravity(Gravity.CENTER);
			radioBtn.setHeight(AppUtil.dip2px(30));
			radioBtn.setTextSize(14);
			radioBtn.setPadding(AppUtil.dip2px(10), 0,AppUtil.dip2px(10), 0);
			radioGroup.addView(radioBtn);
			
			
		}
		
		
	}
	
	/**
	 * Builds the size row the same way as the colour row, but its listeners write sizeAttrSelect.
	 */
	private void sizeAttrlayout(LinearLayout attrLayout,ArrayList<ProductDetailAttrValue> sizerAttrList){
		TextView text=new TextView(context);
		text.setText("尺寸选择：");
		text.setTextColor(context.getResources().getColor(R.color.color_font_666));
		params=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams paramsText=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsText.topMargin=AppUtil.dip2px(12);
		attrLayout.addView(text,paramsText);
		
		final GGRadioGroup radioGroup=new GGRadioGroup(context);
		attrLayout.addView(radioGroup,params);
		
		for(int i=0;i<sizerAttrList.size();i++){
			final ProductDetailAttrValue attrValue=sizerAttrList.get(i);
			RadioButton radioBtn=new RadioButton(context);
			radioBtn.setTag(i);
			radioBtn.setBackgroundResource(R.drawable.flat_button_product_attr);
			radioBtn.setButtonDrawable(new ColorDrawable(0));
			radioBtn.setText(attrValue.extAttributeValue);
			
			
			radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						sizeAttrSelect=attrValue;
						if(colorAttrSelect!=null&&sizeAttrSelect!=null){
							compareSkuId();
						}
					}
					
				}
			});
			
			android.widget.RadioGroup.LayoutParams lp= new android.widget.RadioGroup.LayoutParams(context,null);
			lp.setMargins(10,10,10,10);
			lp.gravity = Gravity.CENTER;
			radioBtn.setLayoutParams(lp);
			radioBtn.setGravity(Gravity.CENTER);
			radioBtn.setHeight(AppUtil.dip2px(30));
			radioBtn.setTextSize(14);
			radioBtn.setPadding(AppUtil.dip2px(10), 0,AppUtil.dip2px(10), 0);
			radioGroup.addView(radioBtn);
			
		}
	}
	
	/**
	 * Joins the two item IDs with an underscore, colour first. Colour item "12" and size item "34"
	 * give "12_34", which matches only a SKU whose attrItemIds is exactly "12_34", not "34_12".
	 */
	protected void compareSkuId(){
		// Reset first so a SKU from an earlier pair is not kept when the new pair has no match;
		// the price text then keeps its last value.
		skuSelect=null;
		String attrIds=colorAttrSelect.attributeItemId+"_"+sizeAttrSelect.attributeItemId;
		// Requires productSkuList to be non-null. The first matching SKU wins and updates the
		// price.
		for(int i=0;i<productDetail.productSkuList.size();i++){
			ProductDetailSku sku=productDetail.productSkuList.get(i);
			if(attrIds.equals(sku.attrItemIds)){
				skuSelect=sku;
				refreshPrice();
				break;
			}
		}
	}

	private void refreshPrice(){
		// A SKU without ygPrice falls back to the product's base price.
		if(skuSelect.ygPrice!=null){
			price.setText("￥"+skuSelect.ygPrice);
		}else{
			price.setText("￥"+productDetail.productPrice);
		}
	}
	
	/**
	 * Builds a JSON array of two single-key objects, colour then size, e.g.
	 * [{"颜色":"红"},{"尺寸":"L"}]. It returns an empty string if a JSONException is thrown. It is only
	 * reached when skuSelect is set, which implies both selections are non-null.
	 */
	private String getProductAttrbute(){
		String productAttribute="";
		
		try {
			JSONArray attrs=new JSONArray();
			JSONObject colorAttr=new JSONObject();
			colorAttr.put("颜色", colorAttrSelect.extAttributeValue);
			attrs.put(colorAttr);
			
			JSONObject sizeAttr=new JSONObject();
			sizeAttr.put("尺寸", sizeAttrSelect.extAttributeValue);
			attrs.put(sizeAttr);
			
			productAttribute=attrs.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return productAttribute;
	}
	
	private void confirm(ProductDetail productDetail){
		// skuSelect is null when no pair has been chosen yet or when the chosen pair matched no
		// SKU.
		if(skuSelect==null){
			if(context instanceof AbstractWebViewActivity){
				((AbstractWebViewActivity)context).showShortToast("请选择颜色尺码");
			}else if(context instanceof WShopProductDetailActivity){
				((WShopProductDetailActivity)context).showShortToast("请选择颜色尺码");
			}else{
				((BaseActivity)context).showShortToast("请选择颜色尺码");
			}
		}else{
			// The progress dialog opened here is closed in every callback below.
			if(context instanceof AbstractWebViewActivity){
				((AbstractWebViewActivity)context).showProgressDialog(null);
			}else if(context instanceof WShopProductDetailActivity){
				((WShopProductDetailActivity)context).showProgressDialog(null);
			}else{
				((BaseActivity)context).showProgressDialog(null);
			}
			// Sends the product reference ID, the quantity from the number picker, the attribute
			// JSON, the SKU reference ID and the shop ID.
			GGHttpApi.insertCart(productDetail.refrenceId, numberPicker.getNum(),getProductAttrbute() , skuSelect.refrenceId, shopId,new ClientCallback() {
				
				@Override
				public void onSuccess(Object content) {
					// For the two detail-style activities, success also reloads the page after the
					// toast; the BaseActivity branch only shows the toast.
					if(context instanceof AbstractWebViewActivity){
						((AbstractWebViewActivity)context).closeProgressDialog();
						((AbstractWebViewActivity)context).showShortToast(R.string.toast_addcart_success);
						((AbstractWebViewActivity)context).reload();
					}else if(context instanceof WShopProductDetailActivity){
						((WShopProductDetailActivity)context).closeProgressDialog();
						((WShopProductDetailActivity)context).showShortToast(R.string.toast_addcart_success);
						((WShopProductDetailActivity)context).reload();
					}else{
						((BaseActivity)context).closeProgressDialog();
						((BaseActivity)context).showShortToast(R.string.toast_addcart_success);
					}
					// The popup dismisses after success here, and also after failure and error
					// below, so the user must reopen it to retry.
					dismiss();
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
				}
				
				@Override
				public void onFailure(String msg, Exception e) {
					if(context instanceof AbstractWebViewActivity){
						((AbstractWebViewActivity)context).closeProgressDialog();
						((AbstractWebViewActivity)context).showShortToast(msg);
					}else if(context instanceof WShopProductDetailActivity){
						((WShopProductDetailActivity)context).closeProgressDialog();
						((WShopProductDetailActivity)context).showShortToast(msg);
					}else{
						((BaseActivity)context).closeProgressDialog();
						((BaseActivity)context).showShortToast(msg);
					}
					dismiss();
				}
				
				@Override
				public void onError(String msg, Exception e) {
					if(context instanceof AbstractWebViewActivity){
						((AbstractWebViewActivity)context).closeProgressDialog();
						((AbstractWebViewActivity)context).showShortToast(msg);
					}else if(context instanceof WShopProductDetailActivity){
						((WShopProductDetailActivity)context).closeProgressDialog();
						((WShopProductDetailActivity)context).showShortToast(msg);
					}else{
						((BaseActivity)context).closeProgressDialog();
						((BaseActivity)context).showShortToast(msg);
					}
					dismiss();
				}
			});
		}
	}
	
	@Override  
    public void showAtLocation(View parent, int gravity, int x, int y) { 
		// The animation is attached before showing, so the content plays the push-bottom-in
		// animation when it appears.
		popupView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
	    super.showAtLocation(parent, gravity, x, y);
	}
	
}
