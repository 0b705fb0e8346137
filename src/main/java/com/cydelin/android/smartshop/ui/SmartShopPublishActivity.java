/*
 * Lets a shop owner create a new product or edit an existing one. The "obj" intent extra holds the
 * product id, and an empty value selects the new-product mode. For an edit, the detail is fetched
 * from the server and fillForm fills the fields, the two category spinners and the picture list. A
 * new product gets an empty detail that goes through the same fillForm. Picking a category
 * rebuilds the attribute checkboxes, whose choices collect in attrs. Pictures are taken or picked,
 * sent through a crop screen, and tracked in newImages and deleteImages, so submitProduct sends
 * only the picture changes along with the form values.
 */
package com.cydelin.android.smartshop.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.widget.FlowLayout;
import com.cydelin.android.widget.HorizontalListView;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.db.ProductAttrGroup;
import com.cydelin.android.smartshop.db.ProductAttrValue;
import com.cydelin.android.smartshop.db.ProductCategory;
import com.cydelin.android.smartshop.db.ProductCategoryDao;
import com.cydelin.android.smartshop.entity.SmartShopProduct;
import com.cydelin.android.smartshop.entity.SmartShopProductDetail;
import com.cydelin.android.smartshop.entity.SmartShopProductImage;
import com.cydelin.android.smartshop.entity.SmartShopProductPunish;
import com.cydelin.android.smartshop.entity.SmartShopProductPunishAttr;
import com.cydelin.android.io.http.BaseResponseData;
import com.cydelin.android.smartshop.http.SmartShopApi;
import com.cydelin.android.widget.BasePopupWindow;
import com.cydelin.android.smartshop.ui.adapter.ProductImageAdapter;
import com.cydelin.android.smartshop.utils.NetUtil;
import com.cydelin.android.smartshop.utils.PriceInputFilter;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the title-bar handlers, the activity itself listens to the picture-source dialog (item
 * index) and to the save and publish buttons.
 */
public class SmartShopPublishActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * 分类dao
     */
    ProductCategoryDao categoryDao;

    /**
     * 图片地址uri;
     */
    private Uri imageUri;

    /**
     * 用于存储产品信息
     */
    SmartShopProductDetail productDetail;
    /**
     * 删除的图片列表
     */
    ArrayList<SmartShopProductImage> deleteImages = new ArrayList<SmartShopProductImage>();
    /**
     * 新添加的图片
     */
    ArrayList<SmartShopProductImage> newImages = new ArrayList<SmartShopProductImage>();
    /**
     * Built afresh by each submitProduct call, and only once every check has passed.
     */
    private SmartShopProductPunish productPunish;

    /**
     * Set from productDetail in fillForm; the popup, its callback and ProductStateCallback read
     * this object, and ProductStateCallback also updates its state.
     */
    SmartShopProduct product;
    private TextView metaDescText;
    private HorizontalListView picList;
    ProductImageAdapter imageAdapter;
    /**
     * Taken from productDetail in setupImageList and handed to imageAdapter; every insert or
     * removal goes through this reference and is followed by notifyDataSetChanged.
     */
    ArrayList<SmartShopProductImage> imageList;

    private Button saveButton;
    private Button publishButton;
    private EditText titleEdit;
    private EditText metaDescEdit;
    private EditText productNoEdit;
    private EditText sellPriceEdit;
    private EditText originalPriceEdit;
    private EditText storeNumEdit;
    private EditText brandEdit;
    private EditText freightEdit;
    private Spinner classifySpinner;
    Spinner classify2Spinner;
    private LinearLayout attrLayout;

    /**
     * Kept in a field so PublishPopupCallback can dismiss it once a button is pressed.
     */
    PublishPopupWindow publishPopup;

    /**
     * Empty or null in new-product mode; several handlers read it again from the intent instead of
     * relying on this field.
     */
    String productId;
    String message;

    /**
     * Attribute choices sent with the product; AttrValueCheckListener adds and removes entries,
     * and refreshAttrs clears the list whenever the section is rebuilt.
     */
    ArrayList<SmartShopProductPunishAttr> attrs = new ArrayList<SmartShopProductPunishAttr>();

    /**
     * Stays true until the first refreshAttrs call, the only call that pre-checks the product's
     * saved attribute values.
     */
    private boolean firstLoad = true;

    /**
     * Rebuilds the attribute section for a top category and one of its sub-categories. The top
     * category's groups come first, and the sub-category's groups are merged in only when the top
     * has fewer than two, skipping ids already present. Each group becomes a title followed by a
     * FlowLayout of checkboxes, one per value. Example: a top with a single group, id 5, and a
     * sub-category with groups 5 and 7 gives groups 5 and 7, then sorted by their sort field.
     */
    private void refreshAttrs(ProductCategory oneCategory, ProductCategory twoCategory) {
        ArrayList<ProductAttrValue> values = null;
        // Only the first call compares with the saved values, so later category switches start
        // with every box unchecked.
        if(firstLoad) {
            firstLoad = !firstLoad;
            values = productDetail.getProductInfo().toProAttrValueList();
        }
        // Clearing attrs together with the views keeps choices from an earlier category out of the
        // request, because the rebuilt boxes start unchecked.
        attrs.clear();
        attrLayout.removeAllViews();
        //加载一级分类属性组
        List<ProductAttrGroup> attrGroupList = categoryDao.getAttrGroups(oneCategory.getDealNo());
        List<ProductAttrGroup> attrGroupList2 = null;
        // A null or single-group result is topped up from the sub-category; with two or more
        // groups attrGroupList2 stays null and the sub-category is never queried.
        if(attrGroupList == null || attrGroupList.size() < 2) {
            attrGroupList2 = categoryDao.getAttrGroups(twoCategory.getDealNo());
        }
        // A null result becomes an empty list so the merge and sort below still run.
        if(attrGroupList == null) {
            attrGroupList = new ArrayList<ProductAttrGroup>();
        }
        // Group ids as string keys, used only to drop sub-category groups whose id the top
        // category already has.
        Map<String, ProductAttrGroup> checkedAttrGroup = new HashMap<String, ProductAttrGroup>();
        for (ProductAttrGroup attrGroup : attrGroupList) {
            checkedAttrGroup.put(String.valueOf(attrGroup.getId()), attrGroup);
        }
        if(attrGroupList2 != null) {
            for (ProductAttrGroup attrGroup : attrGroupList2) {
                if (!checkedAttrGroup.containsKey(String.valueOf(attrGroup.getId()))) {
                    attrGroupList.add(attrGroup);
                }
            }
        }

        // Ascending by each group's sort value through AttrGroupComparator.
        Collections.sort(attrGroupList, new AttrGroupComparator(this));

        if (attrGroupList != null && attrGroupList.size() > 0) {
            for (int i = 0; i < attrGroupList.size(); i++) {
                ProductAttrGroup group = attrGroupList.get(i);
                TextView textView = new TextView(this);
                FlowLayout flowLayout = new FlowLayout(this);
                textView.setText(group.getName());
                textView.setTextColor(res.getColor(R.color.color_font_333));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                attrLayout.addView(textView, layoutParams);
                attrLayout.addView(flowLayout, layoutParams);
                List<ProductAttrValue> attrValueList = categoryDao.getAttrValues(group.getAttrId());
                for (int j = 0; j < attrValueList.size(); j++) {
                    ProductAttrValue value = attrValueList.get(j);
                    CheckBox attrCheckBox = new CheckBox(this);
                    attrCheckBox.setTag(value);
                    attrCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_selector_check_state, 0, 0, 0);
                    attrCheckBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                    attrCheckBox.setTextColor(getResources().getColor(R.color.color_font_333));
                    attrCheckBox.setText(value.getName());
                    attrCheckBox.setOnCheckedChangeListener(new AttrValueCheckListener(this, value, attrCheckBox));
                    // contains and indexOf depend on how ProductAttrValue defines equals; on a
                    // match the box shows the saved value's name instead of the dictionary name.
                    if(values != null && values.contains(value)) {
                        ProductAttrValue attrValue = values.get(values.indexOf(value));
                        String strAttr = attrValue.getName();
                        attrCheckBox.setText(strAttr);
                        attrCheckBox.setTag(strAttr);
                        // The listener is already attached, so this pre-check also adds the value
                        // to attrs through AttrValueCheckListener.
                        attrCheckBox.setChecked(true);
                    }
                    flowLayout.addView(attrCheckBox);
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
        // Title and icons depend on whether the "obj" extra holds an id; only the edit mode gets
        // the menu icon on the right.
        productId = getIntent().getStringExtra("obj");
        if (TextUtils.isEmpty(productId)) {
            setTitle(res.getString(R.string.smartshop_publish));
            setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        } else {
            setTitle("修改产品");
            setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
            setRightText("");
            setRightTextCompoundDrawables(res.getDrawable(R.drawable.menu_my), null, null, null);
        }
    }

    /**
     * Sends the product's reference id as a one-element list; ProductDetailCallback toasts and
     * closes the screen on success.
     */
    private void deleteProduct(SmartShopProduct product) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(product.getRefrenceId());
        SmartShopApi.deleteProducts(params, GGApplication.getInstance().getUserId_2(), new ProductDetailCallback(this));
    }

    /**
     * Without a network the progress dialog closes at once and a failure toast shows; otherwise
     * ProductStateCallback records the new state on success.
     */
    private void updateProductState(SmartShopProduct product, int state) {
        showProgressDialog();
        if (!AppUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            showShortToast(R.string.toast_failed);
        } else {
            ArrayList<String> params = new ArrayList<String>();
            params.add(product.getRefrenceId());
            SmartShopApi.updateProductState(params, state, new ProductStateCallback(this, state));
        }
    }

    @Override
    public void onRightClick() {
        // A new product jumps to the shop home and closes this screen; an edit opens the shelf and
        // delete popup.
        productId = getIntent().getStringExtra("obj");
        if (TextUtils.isEmpty(productId)) {
            SmartShopRouter.startShopHome(this, null);
            finish();
        } else {
            showPublishPopup();
        }
    }

    @Override
    public void onLeftClick() {
        // A new product asks for confirmation before leaving, while an edit leaves at once;
        // onBackPressed follows the same rule.
        productId = getIntent().getStringExtra("obj");
        if (TextUtils.isEmpty(productId)) {
            showCancelDialog();
        } else {
            exitPage();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化选择图片列表
        picList = (HorizontalListView) findViewById(R.id.addPicList);
        picList.setVisibility(View.VISIBLE);
        // Taps lead to the add-picture flow and long presses to the delete-picture flow; both
        // listeners ask imageAdapter which entry was hit.
        picList.setOnItemClickListener(new ImageItemClickListener(this));
        picList.setOnItemLongClickListener(new ImageItemLongClickListener(this));
        saveButton = (Button) findViewById(R.id.save_product);
        saveButton.setOnClickListener(this);
        publishButton = (Button) findViewById(R.id.publish_product);
        publishButton.setOnClickListener(this);
        metaDescEdit = (EditText) findViewById(R.id.product_metaDesc_edit);
        titleEdit = (EditText) findViewById(R.id.product_title_edit);
        productNoEdit = (EditText) findViewById(R.id.product_no_edit);
        sellPriceEdit = (EditText) findViewById(R.id.product_sellprice_edit);
        originalPriceEdit = (EditText) findViewById(R.id.product_originalprice_edit);
        storeNumEdit = (EditText) findViewById(R.id.product_storenum_edit);
        brandEdit = (EditText) findViewById(R.id.product_brand_edit);
        freightEdit = (EditText) findViewById(R.id.product_freight_edittext);
        classifySpinner = (Spinner) findViewById(R.id.product_classify_spinner);
        classify2Spinner = (Spinner) findViewById(R.id.product_classify2_spinner);
        attrLayout = (LinearLayout) findViewById(R.id.product_attr_layout);
        metaDescText = (TextView) findViewById(R.id.product_metaDesc);

        //价格输入过滤
        PriceInputFilter.attach(sellPriceEdit);
        PriceInputFilter.attach(originalPriceEdit);

    }

    /**
     * 初始化页面状态
     */
    private void initState() {
        // The mode comes from the "obj" extra: empty means a new product with both draft and
        // publish buttons; otherwise only publish remains, restyled, and the form waits for
        // loadProduct.
        productId = getIntent().getStringExtra("obj");
        message = getIntent().getStringExtra("msg");
        if (TextUtils.isEmpty(productId)) {
            //新增页面
            metaDescText.setVisibility(View.GONE);
            metaDescEdit.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            // Even an empty detail goes through fillForm, so the spinners and the picture list are
            // set up the same way as for an edit.
            productDetail = new SmartShopProductDetail();
            fillForm();
        } else {
            //修改页面
            metaDescText.setVisibility(View.GONE);
            metaDescEdit.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            publishButton.setVisibility(View.VISIBLE);
            publishButton.setBackgroundResource(R.drawable.flat_button_light_green);
            publishButton.setText("立即发布");
            //获取数据, 填充表单
            loadProduct();
        }
    }

    /**
     * ProductInfoCallback stores the fetched detail and calls fillForm, so the form stays blank
     * until the response arrives.
     */
    private void loadProduct() {
        showProgressDialog("加载中...");
        SmartShopApi.getProductDetail(productId, new ProductInfoCallback(this));
    }


    /**
     * position indexes imageList; DeleteImageConfirmListener performs the removal and its
     * bookkeeping.
     */
    final void confirmDeleteImage(final int position) {
        final XAlertDialog dialog = new XAlertDialog(this);
        dialog.setMessage("确认删除该图片？");
        dialog.setPositiveButton("删除", new DeleteImageConfirmListener(this, dialog, position));
        dialog.setNegativeButton("取消", new DeleteImageCancelListener(this, dialog));
    }

    /**
     * 根据产品详情填写表单
     */
    final void fillForm() {
        // Shared by both modes, and it must run after productDetail is set, because the spinners,
        // the attribute section and the picture list all read from it.
        product = productDetail.getProductInfo();
        // The mark is stored as HTML and shown as styled text.
        if (!TextUtils.isEmpty(productDetail.getProductCount().getProductMark())) {
            metaDescEdit.setText(Html.fromHtml(productDetail.getProductCount().getProductMark()));
        }
        titleEdit.setText(product.getProductTitle());
        productNoEdit.setText(product.getProductNo());
        String salePrice = product.getSalePrice();
        if (salePrice != null) {
            sellPriceEdit.setText(salePrice);
        }
        String marketPrice = product.getMarketPrice();
        if (marketPrice != null) {
            originalPriceEdit.setText(marketPrice);
        }
        Integer productStore = product.getProductStore();
        if (productStore != null) {
            storeNumEdit.setText(String.valueOf(productStore));
        }
        brandEdit.setText(product.getBrandsName());
        // Freight above zero shows only its whole-number part, e.g. "12.50" shows 12; an empty,
        // zero or negative freight leaves the field blank with the free-shipping hint.
        BigDecimal decimal = new BigDecimal(0);
        if(!StrUtil.isEmpty(product.getFreight())) {
            decimal = new BigDecimal(product.getFreight());
        }
        if(decimal.compareTo(BigDecimal.ZERO) == 1) {
            freightEdit.setText(decimal.toBigInteger().toString());
        } else {
            freightEdit.setHint("包邮");
        }
        // Setting up the spinners also leads, through ClassifySelectListener, to the attribute
        // section being built.
        setupClassifySpinner();
        setupImageList();
    }

    /**
     * 提交产品发布
     *
     * @param state
     */
    private void submitProduct(int state) {
        if (!isFormFilled()) {
            showShortToast(R.string.toast_has_null);
        } else if (!isImageCountValid()) {
            showShortToast(R.string.toast_image_limit);
        } else {
            try {
                // Spaces are removed before parsing; e.g. "0", "-3" and "abc" all stop here with
                // the same toast, the last one through the catch block.
                if (Float.valueOf(AppUtil.getEditTextValue(sellPriceEdit).replace(" ", "")) <= 0) {
                    showShortToast(R.string.toast_price_equal0_error);
                    return;
                }
                if (Float.valueOf(AppUtil.getEditTextValue(originalPriceEdit).replace(" ", "")) <= 0) {
                    showShortToast(R.string.toast_price_equal0_error);
                    return;
                }
            } catch (Exception e) {
                showShortToast(R.string.toast_price_equal0_error);
                return;
            }
            // Shown only once validation has passed.
            showProgressDialog();
            //准备发布参数
            productPunish = new SmartShopProductPunish();
            productPunish.setProductState(state);
            productPunish.setProductId(productId);
            productPunish.setProductMark(AppUtil.getEditTextValue(metaDescEdit));
            productPunish.setProductTitle(AppUtil.getEditTextValue(titleEdit));
            productPunish.setBrandsName(AppUtil.getEditTextValue(brandEdit));
            productPunish.setFreight(AppUtil.getEditTextValue(freightEdit));
            productPunish.setProductNo(AppUtil.getEditTextValue(productNoEdit));

            /**********************获取二级分类,获取不到传0**********************/
            int dealNo = 0;
            int selectIndex = classify2Spinner.getSelectedItemPosition();
            List<ProductCategory> productCategories = (List<ProductCategory>) classify2Spinner.getTag();
            if(productCategories != null && productCategories.size() > 0 && productCategories.get(selectIndex) != null) {
                dealNo = productCategories.get(selectIndex).getDealNo();
            }
            productPunish.setDealNo(dealNo);
            /**********************************************************/
            ArrayList<String> deletes = new ArrayList<>();
            for (int i = 0; i < deleteImages.size(); i++) {
                deletes.add(deleteImages.get(i).getRefrenceId());
            }
            productPunish.setDeleteImageIds(JSON.toJSONString(deletes));
            // New pictures go out by the names that onActivityResult took from the crop result.
            ArrayList<String> imageNames = new ArrayList<String>();
            for (int i = 0; i < newImages.size(); i++) {
                imageNames.add(newImages.get(i).getImageName());
            }
            productPunish.setImages(imageNames);
            // 可空值
            String marketPriceStr = AppUtil.getEditTextValue(originalPriceEdit);
            if (!TextUtils.isEmpty(marketPriceStr)) {
                try {
                    Float marketPrice = Float.valueOf(marketPriceStr);
                    productPunish.setMarketPrice(marketPrice);
                } catch (Exception e) {
                }
            }
            String salePriceStr = AppUtil.getEditTextValue(sellPriceEdit);
            if (!TextUtils.isEmpty(salePriceStr)) {
                try {
                    Float salePrice = Float.valueOf(salePriceStr);
                    productPunish.setSalePrice(salePrice);
                } catch (Exception e) {
                }
            }
            // 可空
            String storeNumStr = AppUtil.getEditTextValue(storeNumEdit);
            if (!TextUtils.isEmpty(storeNumStr)) {
                try {
                    Integer storeNum = Integer.valueOf(storeNumStr);
                    productPunish.setProductStore(storeNum);
                } catch (Exception e) {
                }
            }
            productPunish.setAttr(attrs);
            // The device IP, formatted by NetUtil, goes with the request as the creating address.
            productPunish.setCreateIp(NetUtil.formatIp(NetUtil.getIpAddress()));
            SmartShopApi.publishProduct(GGApplication.getInstance().getUserId_2(), productPunish, new ProductSubmitCallback(this));
        }
    }

    /**
     * 填充图片列表
     */
    private void setupImageList() {
        // A new adapter is built on each call, so it always shows the list of the current
        // productDetail.
        imageList = productDetail.getProductImageList();
        imageAdapter = new ProductImageAdapter(this, imageList);
        picList.setAdapter(imageAdapter);
    }

    /**
     * 装配分类选择spinner
     */
    private void setupClassifySpinner() {
        // Top category names fill the first spinner in the DAO's order. The product's category,
        // found by its deal number, then selects its parent here.
        List<ProductCategory> classifyList = categoryDao.getTopCategories();
        String[] categories = new String[classifyList.size()];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = classifyList.get(i).getName();
        }
        ArrayAdapter<String> param = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        classifySpinner.setAdapter(param);
        classifySpinner.setOnItemSelectedListener(new ClassifySelectListener(this, classifyList));
        param.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        int categoryId = productDetail.getProductInfo().getDealNo();
        ProductCategory category = categoryDao.getCategoryByDealNo(categoryId);
        // When no category matches the deal number, the first spinner keeps its default position.
        if (category != null) {
            ProductCategory pCategory = categoryDao.getParentCategory(category.getParentId());
            classifySpinner.setSelection(classifyList.indexOf(pCategory));
        }
    }

    /**
     * 显示发布选项弹层
     */
    private void showPublishPopup() {
        // The activity is passed twice, as owner and as context; PublishPopupCallback decides the
        // action by the id of the pressed button.
        publishPopup = new PublishPopupWindow(this, this, new PublishPopupCallback(this, product));
        publishPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示取消发布对话框
     */
    private void showCancelDialog() {
        // "Yes" dismisses and closes the screen; "no" only dismisses.
        final XAlertDialog dialog = new XAlertDialog(this);
        dialog.setMessage("是否取消发送");
        dialog.setNegativeButton("否", new CancelPublishNoListener(this, dialog));
        dialog.setPositiveButton("是", new CancelPublishYesListener(this, dialog));

    }

    /**
     * 显示是否删除此产品的对话框
     */
    final void showDeleteProductDialog() {
        // "Yes" dismisses and runs deleteProduct on the current product; "no" only dismisses.
        final XAlertDialog dialog = new XAlertDialog(this);
        dialog.setMessage("是否删除产品");
        dialog.setNegativeButton("否", new DeleteProductNoListener(this, dialog));
        dialog.setPositiveButton("是", new DeleteProductYesListener(this, dialog));
    }


    private void exitPage() {
        finish();
    }

    /**
     * 表单是否填写完整
     *
     * @return true:完整, false:不完整
     */
    private boolean isFormFilled() {
        // Every text field except freight and the mark must be non-empty after
        // AppUtil.getEditTextValue reads it.
        return  !StrUtil.isEmpty(AppUtil.getEditTextValue(brandEdit))
                && !StrUtil.isEmpty(AppUtil.getEditTextValue(sellPriceEdit))
                && !StrUtil.isEmpty(AppUtil.getEditTextValue(originalPriceEdit))
                && !StrUtil.isEmpty(AppUtil.getEditTextValue(titleEdit))
                && !StrUtil.isEmpty(AppUtil.getEditTextValue(productNoEdit))
                && !StrUtil.isEmpty(AppUtil.getEditTextValue(storeNumEdit));
    }

    /**
     * 图片数量是否合法
     *
     * @return true:合法
     */
    private boolean isImageCountValid() {
        // Needs more than one element: a list of two passes, while one element or a null list
        // fails.
        return imageList != null && imageList.size() > 1;
    }

    /**
     * 立即发布, 保存草稿
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Save sends state 1 and publish sends state 0, in either mode.
        switch (view.getId()) {
            case R.id.save_product:
                //保存草稿
                submitProduct(1);
                break;
            case R.id.publish_product:
                if (TextUtils.isEmpty(productId)) {
                    submitProduct(0);
                } else {
                    submitProduct(0);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Item 0 opens the camera writing to a fresh temporary jpg under the picture root path;
        // item 1 opens the gallery. The request code equals the item index, which onActivityResult
        // relies on.
        switch (i) {
            case 0:
                // Without external storage the camera is refused with a toast; the gallery path
                // has no such check.
                if (AppUtil.sdCardIsAvailable()) {
                    String path = Environment.getExternalStorageDirectory()
                            + res.getString(R.string.pic_root_path);
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Kept in a field and saved in onSaveInstanceState, because onActivityResult
                    // reads the photo from this uri and not from the returned intent.
                    imageUri = ImageUtil.getImageContentUri(this, new File(file.getAbsoluteFile()
                            + File.separator + ImageUtil.getTempFileName() + ".jpg"));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(this, res.getString(R.string.noSdcard),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Intent pullInPick = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pullInPick, 1); // 采用ForResult打开
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 and 1 yield a file path that is sent to the crop screen with request code 100;
        // code 100 brings back the cropped path as a new picture. Results other than RESULT_OK are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = "";
        if (resultCode == RESULT_OK) {
            final SmartShopProductImage image = new SmartShopProductImage();
            switch (requestCode) {
                case 0:
                    imagePath = ImageUtil.getFilePathFromContentUri(this, imageUri);
                    // The media scanner broadcast makes the new photo show up in the gallery.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(imageUri);
                    this.sendBroadcast(intent);
                    break;
                case 1:
                    imagePath = ImageUtil.getFilePathFromContentUri(this, data.getData());
                    break;
                case 100:
                    image.setImageName(data.getStringExtra("path"));
                    newImages.add(image);
                    // Inserted just before the last element, so the last slot stays last; e.g.
                    // with three elements the new picture goes in at index 2.
                    imageList.add(imageList.size() - 1, image);
                    imageAdapter.notifyDataSetChanged();
                    break;
            }

            if (requestCode == 0 || requestCode == 1) {
                SmartShopRouter.startImageCrop(this, imagePath, 0, 100);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the left title button.
        productId = getIntent().getStringExtra("obj");
        if (TextUtils.isEmpty(productId)) {
            showCancelDialog();
        } else {
            exitPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUri is restored first, so a camera result that arrives after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setAContentView(R.layout.smart_shop_micro_publish);
        // The DAO must exist before initState, because fillForm queries categories.
        categoryDao = new ProductCategoryDao(GGApplication.getInstance());
        // initViews must come before initState, which writes into these views.
        initViews();
        initState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /** Attribute groups in their order. */
    static class AttrGroupComparator implements Comparator<ProductAttrGroup> {
        AttrGroupComparator(SmartShopPublishActivity activity) {
        }

        @Override
        public int compare(ProductAttrGroup a, ProductAttrGroup b) {
            // Ascending by sort; e.g. sorts 3 and 1 give 2, which puts the group with sort 1
            // first.
            return a.getSort() - b.getSort();
        }
    }

    /** A checked value is one of the product's attributes, under the name that its box shows. */
    static class AttrValueCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final SmartShopPublishActivity activity;
        private final ProductAttrValue value;
        private final CheckBox checkBox;

        AttrValueCheckListener(SmartShopPublishActivity activity, ProductAttrValue value, CheckBox checkBox) {
            this.activity = activity;
            this.value = value;
            this.checkBox = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // A fresh attr is built on each change and removed before any add, so checking never
            // duplicates an entry and unchecking drops it; this depends on
            // SmartShopProductPunishAttr equality covering these two fields.
            SmartShopProductPunishAttr attr = new SmartShopProductPunishAttr();
            attr.setSalerRefrenceId(value.getVid());
            // The text is read when the event fires, so a box that refreshAttrs renamed sends the
            // saved name.
            attr.setGetext(checkBox.getText().toString());
            activity.attrs.remove(attr);
            if (isChecked) {
                activity.attrs.add(attr);
            }
        }
    }

    /** The product is deleted: the screen closes. */
    static class ProductDetailCallback extends SmartShopApi.Callback<SmartShopPublishActivity> {
        ProductDetailCallback(SmartShopPublishActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // Runs after deleteProducts succeeds; the toast confirms the deletion before the
            // screen closes.
            screen.closeProgressDialog();
            screen.showShortToast("产品已删除");
            screen.finish();
        }
    }

    /** The product is on sale (PRODUCTSTATE_UP) or off the shelf now. */
    static class ProductStateCallback extends SmartShopApi.Callback<SmartShopPublishActivity> {
        private final int state;

        ProductStateCallback(SmartShopPublishActivity activity, int state) {
            super(activity);
            this.state = state;
        }

        @Override
        public void onSuccess(Object data) {
            screen.closeProgressDialog();
            // state is the requested PRODUCTSTATE value; the local product gets the matching shelf
            // state, so the popup label shows the other action the next time it opens.
            boolean up = state == SmartShopProductPunish.PRODUCTSTATE_UP;
            screen.product.setProductState(up ? SmartShopProduct.STATE_ON_SHELF : SmartShopProduct.STATE_OFF_SHELF);
            screen.showShortToast(up ? "产品已上架" : "产品已下架");
        }
    }

    /** The last entry of the pictures asks for a new one: a photo or a picture of the gallery. */
    static class ImageItemClickListener implements AdapterView.OnItemClickListener {
        private final SmartShopPublishActivity activity;

        ImageItemClickListener(SmartShopPublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the entry the adapter marks as the add entry reacts; the activity then gets the
            // chosen index, 0 for the camera and 1 for the gallery.
            if (activity.imageAdapter.isAddEntry(position)) {
                new AlertDialog.Builder(activity).setItems(new String[] {"拍照", "从手机相册选择"}, activity).show();
            }
        }
    }

    /** A long press on a picture asks whether to remove it. */
    static class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final SmartShopPublishActivity activity;

        ImageItemLongClickListener(SmartShopPublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false on the add entry leaves the long press unconsumed.
            if (activity.imageAdapter.isAddEntry(position)) {
                return false;
            }
            activity.confirmDeleteImage(position);
            return true;
        }
    }

    /** The product to edit fills the form. */
    static class ProductInfoCallback extends SmartShopApi.Callback<SmartShopPublishActivity> {
        ProductInfoCallback(SmartShopPublishActivity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object data) {
            screen.closeProgressDialog();
            // The response object replaces productDetail before fillForm reads it.
            screen.productDetail = ((BaseResponseData<SmartShopProductDetail>) data).getObject();
            screen.fillForm();
        }
    }

    /**
     * The picture leaves the list: one on the server is deleted with the next save, a new one is
     * not sent.
     */
    static class DeleteImageConfirmListener implements View.OnClickListener {
        private final SmartShopPublishActivity activity;
        private final XAlertDialog dialog;
        private final int position;

        DeleteImageConfirmListener(SmartShopPublishActivity activity, XAlertDialog dialog, int position) {
            this.activity = activity;
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SmartShopProductImage image = activity.imageList.remove(position);
            // A reference id marks a picture already on the server, which is listed for deletion;
            // a new picture only leaves newImages, so it is never sent.
            if (image.getRefrenceId() != null) {
                activity.deleteImages.add(image);
            } else {
                activity.newImages.remove(image);
            }
            activity.imageAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    /**
     * Cancel on the picture dialog only dismisses it, as in the base class.
     */
    static class DeleteImageCancelListener extends CancelPublishNoListener {
        DeleteImageCancelListener(SmartShopPublishActivity activity, XAlertDialog dialog) {
            super(activity, dialog);
        }
    }

    /** The shop keeps the product: the screen closes. */
    static class ProductSubmitCallback extends SmartShopApi.Callback<SmartShopPublishActivity> {
        ProductSubmitCallback(SmartShopPublishActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object data) {
            // Both draft and publish end here, with the same saved toast before the screen closes.
            screen.closeProgressDialog();
            screen.showShortToast(R.string.smartshop_saved);
            screen.finish();
        }
    }

    /**
     * A top category offers its sub-categories in the second spinner (the product's own chosen),
     * each of which shows the attributes of the two.
     */
    static class ClassifySelectListener implements AdapterView.OnItemSelectedListener {
        private final SmartShopPublishActivity activity;
        private final List<ProductCategory> classifyList;
        /** The category whose attributes show. */
        private ProductCategory shown;

        ClassifySelectListener(SmartShopPublishActivity activity, List<ProductCategory> classifyList) {
            this.activity = activity;
            this.classifyList = classifyList;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each top selection rebuilds the second spinner's items, its tag and its listener.
            final ProductCategory top = classifyList.get(position);
            final List<ProductCategory> subs = activity.categoryDao.getSubCategories(top.getId());
            String[] names = new String[subs.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = subs.get(i).getName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The tag carries the list so submitProduct can map the selected position back to a
            // deal number.
            activity.classify2Spinner.setTag(subs);
            activity.classify2Spinner.setAdapter(adapter);
            // Preselects the product's own sub-category when it belongs to this top category; -1
            // leaves the adapter's default position.
            int own = subs.indexOf(activity.categoryDao.getCategoryByDealNo(activity.productDetail.getProductInfo().getDealNo()));
            if (own >= 0) {
                activity.classify2Spinner.setSelection(own);
            }
            activity.classify2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // the same sub-category again keeps the attributes as they are
                    if (!subs.get(position).equals(shown)) {
                        shown = subs.get(position);
                        activity.refreshAttrs(top, shown);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // With no sub-categories the second spinner never fires, so the top category serves as
            // both arguments; shown prevents a rebuild when the same top is selected again.
            if (subs.isEmpty() && !top.equals(shown)) {
                shown = top;
                activity.refreshAttrs(top, top);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** The edited product's menu: put it on sale or off the shelf, delete it. */
    static class PublishPopupWindow extends BasePopupWindow {
        PublishPopupWindow(SmartShopPublishActivity activity, Context context, View.OnClickListener listener) {
            super(activity);
            // Any state other than on shelf shows the label for putting the product on sale.
            boolean onSale = SmartShopProduct.STATE_ON_SHELF.equals(activity.product.getProductState());
            addTopBtn(onSale ? "下架" : "上架", context.getResources().getColor(R.color.menu_text_red), listener);
            addBottonBtn("删除", Color.WHITE, listener);
            addCancel();
        }
    }

    /**
     * Routes popup presses: the top button toggles the shelf state, and any other button asks
     * about deletion.
     */
    static class PublishPopupCallback implements View.OnClickListener {
        private final SmartShopPublishActivity activity;
        private final SmartShopProduct product;

        PublishPopupCallback(SmartShopPublishActivity activity, SmartShopProduct product) {
            this.activity = activity;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            activity.publishPopup.dismiss();
            if (v.getId() == R.id.btn_top) {
                // A product on the shelf sends PRODUCTSTATE_DOWN; any other state sends
                // PRODUCTSTATE_UP.
                activity.updateProductState(product, SmartShopProduct.STATE_ON_SHELF.equals(product.getProductState())
                        ? SmartShopProductPunish.PRODUCTSTATE_DOWN : SmartShopProductPunish.PRODUCTSTATE_UP);
            } else {
                activity.showDeleteProductDialog();
            }
        }
    }

    /** "No": the dialog closes and nothing else happens. */
    static class CancelPublishNoListener implements View.OnClickListener {
        private final XAlertDialog dialog;

        /**
         * The activity parameter gives subclasses the same constructor shape as the other
         * listeners.
         */
        CancelPublishNoListener(SmartShopPublishActivity activity, XAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** Leaves without publishing. */
    static class CancelPublishYesListener implements View.OnClickListener {
        private final SmartShopPublishActivity activity;
        private final XAlertDialog dialog;

        CancelPublishYesListener(SmartShopPublishActivity activity, XAlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.exitPage();
        }
    }

    /**
     * "No" on the delete dialog only dismisses it.
     */
    static class DeleteProductNoListener extends CancelPublishNoListener {
        DeleteProductNoListener(SmartShopPublishActivity activity, XAlertDialog dialog) {
            super(activity, dialog);
        }
    }

    static class DeleteProductYesListener implements View.OnClickListener {
        private final SmartShopPublishActivity activity;
        private final XAlertDialog dialog;

        DeleteProductYesListener(SmartShopPublishActivity activity, XAlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, then deleteProduct sends the request for the product currently held
            // by the activity.
            dialog.dismiss();
            activity.deleteProduct(activity.product);
        }
    }
}
