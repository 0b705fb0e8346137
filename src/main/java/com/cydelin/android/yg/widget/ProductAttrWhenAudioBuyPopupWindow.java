/*
 * Shows a product's image, title and price in a popup, lets the user pick one color and one size,
 * and turns the pair into a purchasable SKU for a voice purchase. The constructor inflates the
 * layout, fills in the header, and has initLayout build color and size radio buttons from the
 * product's attribute values. Each checked button stores its value in colorAttrSelect or
 * sizeAttrSelect. Once both are set, compareSkuId looks up the matching SKU into skuSelect, and
 * refreshPrice shows that SKU's price. Confirm works only after a SKU is found: it sends
 * GGHttpApi.voiceSettle and passes the returned OrderProduct to the order screen.
 */
package com.cydelin.android.yg.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.entity.OrderProduct;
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

/**
 * 类名称：ProductAttrWhenAudioBuyPopupWindow
 * 类描述：录音购买商品时选择颜色和尺码
 */
public class ProductAttrWhenAudioBuyPopupWindow extends PopupWindow {
    /**
     * Root of the inflated layout. It becomes the window content, receives the outside-tap touch
     * handling, and gets the entry animation in showAtLocation.
     */
    View popupView;
    private TextView title;
    private TextView price;
    private ImageView icon;
    private LinearLayout attrLayout1;//颜色
    private LinearLayout attrLayout2;//尺寸
    private Button confirm;
    private GNumberPicker numberPicker;
    ProductDetail productDetail;
    /**
     * Stays null until a color button is checked. Both check listeners read it and sizeAttrSelect,
     * so a SKU lookup waits until each group has a choice.
     */
    private ProductDetailAttrValue colorAttrSelect;
    private ProductDetailAttrValue sizeAttrSelect;
    private LinearLayout attrLayout;
    /**
     * Shared layout params that initLayout and both attribute-layout methods each reassign before
     * they use them.
     */
    private LinearLayout.LayoutParams params;

    String colorAttributeItemId;
    String sizeAttributeItemId;
    private TreeMap<Integer, OrderProductAttrItem> attrMap = new TreeMap<Integer, OrderProductAttrItem>();
    private Context context;

    Map<String, String> attributeMap = new HashMap<String, String>();
    /**
     * The SKU matched by the current color and size, or null when nothing matches. Confirm uses
     * this null check to decide between a prompt and the settle request.
     */
    private ProductDetailSku skuSelect;
    String shopId;

    /**
     * The context is later cast to AbstractWebViewActivity, WShopProductDetailActivity or
     * BaseActivity to show toasts and progress dialogs. It is also used to build every view and to
     * start the order screen.
     */
    public ProductAttrWhenAudioBuyPopupWindow(Context context, final ProductDetail productDetail, String shopId) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.shopId = shopId;

        attributeMap.put("3372", "颜色");
        attributeMap.put("101", "尺码");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_product_attr, null);
		confirm = (Button) popupView.findViewById(R.id.confirm);
		numberPicker = (GNumberPicker) popupView.findViewById(R.id.numberPicker);
		attrLayout = (LinearLayout) popupView.findViewById(R.id.product_attr_layout);
		icon = (ImageView) popupView.findViewById(R.id.image);
		title = (TextView) popupView.findViewById(R.id.title);
		price = (TextView) popupView.findViewById(R.id.price);

        // The image URL combines the product's domainName and productImage, and ic_pic_default
        // shows while loading or on failure.
        UrlImageManeger.loadImg(icon, GGApplication.getInstance().getImageUrl(productDetail.domainName, productDetail.productImage), R.drawable.ic_pic_default);
        title.setText(productDetail.productTitle);

        // Until a SKU is matched, the header shows the product-level price. refreshPrice replaces
        // it once a color and size resolve to a SKU.
        price.setText("￥" + productDetail.productPrice);


        // Builds the attribute rows inside product_attr_layout of the inflated view, so the header
        // and radio groups are in place before the view becomes the content.
        initLayout();

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The popup gets a transparent background drawable, so the layout's own background decides
        // what is visible around the panel.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);

        popupView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top is measured in popupView coordinates, the same space as
                // event.getY(). For example, with a top of 400, a release at y=250 dismisses the
                // popup and a release at y=500 does not. Every touch on the root is consumed,
                // whatever its action.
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

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the productDetail captured by the constructor, the same object whose SKU
                // list compareSkuId searched.
                confirm(productDetail);

            }
        });

    }

    /**
     * 布局属性选择项
     */
    private void initLayout() {
        // With a null or empty attribute list, no buttons are built. skuSelect then stays null,
        // and every confirm only shows the choose-color-and-size prompt.
        if (productDetail.productAttrValueList != null && productDetail.productAttrValueList.size() > 0) {
            ArrayList<ProductDetailAttrValue> colorAttrList = new ArrayList<ProductDetailAttrValue>();
            ArrayList<ProductDetailAttrValue> sizeAttrList = new ArrayList<ProductDetailAttrValue>();
            // Splits values by attributeId: "3372" goes to color and "101" goes to size, matching
            // attributeMap. Values with any other id are dropped and get no button.
            for (int i = 0; i < productDetail.productAttrValueList.size(); i++) {
                ProductDetailAttrValue itemValue = productDetail.productAttrValueList.get(i);
                if ("3372".equals(itemValue.attributeId)) {
                    colorAttrList.add(itemValue);
                } else if ("101".equals(itemValue.attributeId)) {
                    sizeAttrList.add(itemValue);
                }
            }
            // Two vertical containers are added in a fixed order, so the color section always
            // appears above the size section.
            attrLayout1 = new LinearLayout(context);
            attrLayout1.setOrientation(LinearLayout.VERTICAL);
            attrLayout2 = new LinearLayout(context);
            attrLayout2.setOrientation(LinearLayout.VERTICAL);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            attrLayout.addView(attrLayout1, params);
            attrLayout.addView(attrLayout2, params);


            colroAttrlayout(attrLayout1, colorAttrList);
            sizeAttrlayout(attrLayout2, sizeAttrList);

        }
    }

    /**
     * 颜色属性选择
     */
    private void colroAttrlayout(LinearLayout attrLayout, ArrayList<ProductDetailAttrValue> colorAttrList) {
        // Each section is a heading label with a 12dp top margin, followed by a GGRadioGroup that
        // holds one button per attribute value in list order.
        TextView textView = new TextView(context);
        textView.setText("颜色选择：");
        textView.setTextColor(context.getResources().getColor(R.color.color_font_666));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.topMargin = AppUtil.dip2px(12);
        attrLayout.addView(textView, paramsText);
        GGRadioGroup radioGroup = new GGRadioGroup(context);
        attrLayout.addView(radioGroup, params);

        for (int i = 0; i < colorAttrList.size(); i++) {
            final ProductDetailAttrValue attrValue = colorAttrList.get(i);
            RadioButton radioButton = new RadioButton(context);
            // The tag holds the button's position within colorAttrList, not within the full
            // productAttrValueList.
            radioButton.setTag(Integer.valueOf(i));
            radioButton.setBackgroundResource(R.drawable.flat_button_product_attr);
            // A transparent button drawable hides the radio circle, so the
            // flat_button_product_attr background alone shows the checked state.
            radioButton.setButtonDrawable(new ColorDrawable(0));
            radioButton.setText(attrValue.extAttributeValue);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the newly checked button acts. The uncheck callback is ignored, so
                    // colorAttrSelect always holds the last checked value.
                    if (b) {
                        colorAttrSelect = attrValue;
                        if (colorAttrSelect != null && sizeAttrSelect != null) {
                            compareSkuId();
                        }
                    }
                }
            });
            RadioGroup.LayoutParams radioGroupLP = new RadioGroup.LayoutParams(context, null);
            // The margins are raw pixels (10), while the height and horizontal padding are
            // converted from dp through AppUtil.dip2px.
            radioGroupLP.setMargins(10, 10, 10, 10);
            radioGroupLP.gravity = Gravity.CENTER;
            radioButton.setLayoutParams(radioGroupLP);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setHeight(AppUtil.dip2px(30));
            radioButton.setTextSize(14);
            radioButton.setPadding(AppUtil.dip2px(10), 0, AppUtil.dip2px(10), 0);

            radioGroup.addView(radioButton);
        }

    }

    /**
     * 尺寸属性选则
     */
    private void sizeAttrlayout(LinearLayout attrLayout1, ArrayList<ProductDetailAttrValue> sizerAttrList) {
        // Builds the size section the same way as the color section, with its own heading and
        // radio group, appended into the second container.
        TextView textView = new TextView(context);
        textView.setText("尺寸选择：");
        textView.setTextColor(context.getResources().getColor(R.color.color_font_666));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.topMargin = AppUtil.dip2px(12);
        attrLayout1.addView(textView, paramsText);
        GGRadioGroup radioGroup = new GGRadioGroup(context);
        attrLayout1.addView(radioGroup, params);

        for (int i = 0; i < sizerAttrList.size(); i++) {
            final ProductDetailAttrValue attrValue = sizerAttrList.get(i);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setTag(Integer.valueOf(i));
            radioButton.setBackgroundResource(R.drawable.flat_button_product_attr);
            radioButton.setButtonDrawable(new ColorDrawable(0));
            radioButton.setText(attrValue.extAttributeValue);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Mirrors the color listener, so the SKU lookup runs whichever of the two
                        // groups receives its first choice last.
                        sizeAttrSelect = attrValue;
                        if (colorAttrSelect != null && sizeAttrSelect != null) {
                            compareSkuId();
                        }
                    }
                }
            });

            RadioGroup.LayoutParams radioGroupLP = new RadioGroup.LayoutParams(context, null);
            radioGroupLP.setMargins(10, 10, 10, 10);
            radioGroupLP.gravity = Gravity.CENTER;
            radioButton.setLayoutParams(radioGroupLP);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setHeight(AppUtil.dip2px(30));
            radioButton.setTextSize(14);
            radioButton.setPadding(AppUtil.dip2px(10), 0, AppUtil.dip2px(10), 0);

            radioGroup.addView(radioButton);

        }


    }

    /**
     * 比较颜色和尺寸所对应的sku
     * 如果选择好颜色和尺寸，通过与sku中的属性做比较，找到sku后，展示对应的优购价，如果没有优购价则展示零售价
     */
    protected void compareSkuId() {
        // The lookup key is the color item id, then "_", then the size item id, and it must equal
        // a SKU's attrItemIds exactly. For example, color "12" and size "34" give "12_34"; "34_12"
        // would not match. The first matching SKU wins. If none matches, skuSelect is cleared and
        // the shown price keeps its earlier value.
        String attrItemIds = colorAttrSelect.attributeItemId + "_" + sizeAttrSelect.attributeItemId;
        // Clearing first means a combination with no SKU leaves confirm blocked, instead of
        // reusing the SKU from an earlier pick.
        skuSelect = null;
        for (int i = 0; i < productDetail.productSkuList.size(); i++) {
            ProductDetailSku productSku = productDetail.productSkuList.get(i);
            if (attrItemIds.equals(productSku.attrItemIds)) {
                skuSelect = productSku;
                refreshPrice();
                break;
            }
        }

    }

    /**
     * 选择颜色规格之后，展示优购价和零售价
     */
    private void refreshPrice() {
        // The SKU's ygPrice is preferred. When it is null, the header falls back to the
        // product-level productPrice.
        if (skuSelect.ygPrice != null) {
            price.setText("￥" + skuSelect.ygPrice);
        } else {
            price.setText("￥" + productDetail.productPrice);
        }
    }

    /**
     * 购买商品，得到商品属性
     */
    private String getProductAttrbute() {
        // Builds a two-element JSON array of single-key objects. For example, color "A" and size
        // "B" give [{"颜色":"A"},{"尺寸":"B"}]. It returns "" if building the JSON throws. Both
        // selections must be non-null before this runs.
        String productAttr = "";
        try {
            JSONArray array = new JSONArray();
            JSONObject SelectcolorJson = new JSONObject();
            SelectcolorJson.put("颜色", colorAttrSelect.extAttributeValue);
            array.put(SelectcolorJson);
            JSONObject SelectSizeJson = new JSONObject();
            SelectSizeJson.put("尺寸", sizeAttrSelect.extAttributeValue);
            array.put(SelectSizeJson);
            productAttr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productAttr;
    }


    private void confirm(ProductDetail productDetail) {
        // Without a matched SKU, a short prompt asks the user to choose color and size. The host
        // activity's type decides which class's showShortToast is called.
        if (skuSelect == null) {
            if (context instanceof AbstractWebViewActivity) {
                ((AbstractWebViewActivity) context).showShortToast("请选择颜色尺码");
            } else if (context instanceof WShopProductDetailActivity) {
                ((WShopProductDetailActivity) context).showShortToast("请选择颜色尺码");
            } else {
                ((BaseActivity) context).showShortToast("请选择颜色尺码");
            }
        } else {
            // The progress dialog opens before the request. The success, failure and error
            // callbacks each close it through the same activity-type chain.
            if (context instanceof AbstractWebViewActivity) {
                ((AbstractWebViewActivity) context).showProgressDialog(null);
            } else if (context instanceof WShopProductDetailActivity) {
                ((WShopProductDetailActivity) context).showProgressDialog(null);
            } else {
                ((BaseActivity) context).showProgressDialog(null);
            }
            // The request sends the product's refrenceId, the shopId given to the constructor and
            // the chosen SKU's refrenceId.
            GGHttpApi.voiceSettle(productDetail.refrenceId, shopId, skuSelect.refrenceId, new ClientCallback() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onSuccess(Object t) {

                    if (context instanceof AbstractWebViewActivity) {
                        ((AbstractWebViewActivity) context).closeProgressDialog();
                    } else if (context instanceof WShopProductDetailActivity) {
                        ((WShopProductDetailActivity) context).closeProgressDialog();
                    } else {
                        ((BaseActivity) context).closeProgressDialog();
                    }
                    // The response is cast to OrderProduct, and its productSkuId is set to the
                    // selected SKU. It is then wrapped in a one-item list for startOrderAct, using
                    // the shopId from the response rather than the constructor's shopId.
                    OrderProduct orderProduct = (OrderProduct) t;
                    orderProduct.productSkuId = skuSelect.refrenceId;
                    ArrayList<OrderProduct> orderProducts = new ArrayList<OrderProduct>();
                    orderProducts.add(orderProduct);
                    GGApplication.getInstance().startOrderAct(context, orderProducts, orderProduct.shopId);
                }

                @Override
                public void onFailure(String message, Exception e) {
                    // Failure and error are handled the same way: close the progress dialog, then
                    // show the callback's message as a toast.
                    if (context instanceof AbstractWebViewActivity) {
                        ((AbstractWebViewActivity) context).closeProgressDialog();
                        ((AbstractWebViewActivity) context).showShortToast(message);
                    } else if (context instanceof WShopProductDetailActivity) {
                        ((WShopProductDetailActivity) context).closeProgressDialog();
                        ((WShopProductDetailActivity) context).showShortToast(message);
                    } else {
                        ((BaseActivity) context).closeProgressDialog();
                        ((BaseActivity) context).showShortToast(message);
                    }
                }

                @Override
                public void onError(String message, Exception e) {
                    if (context instanceof AbstractWebViewActivity) {
                        ((AbstractWebViewActivity) context).closeProgressDialog();
                        ((AbstractWebViewActivity) context).showShortToast(message);
                    } else if (context instanceof WShopProductDetailActivity) {
                        ((WShopProductDetailActivity) context).closeProgressDialog();
                        ((WShopProductDetailActivity) context).showShortToast(message);
                    } else {
                        ((BaseActivity) context).closeProgressDialog();
                        ((BaseActivity) context).showShortToast(message);
                    }

                }
            });
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is attached before super.showAtLocation, so the panel slides in from the
        // bottom each time it is shown.
        popupView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }
}
