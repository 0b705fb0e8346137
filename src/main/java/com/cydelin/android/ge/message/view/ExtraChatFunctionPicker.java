/*
 * Fills the inherited ViewPager with one page holding a grid of chat extra functions, where each
 * button either starts an activity for a result or calls into the hosting activity and then hides
 * the picker and keyboard. The hasShop flag picks a seven-item list that adds product, dynamic and
 * address, or a four-item list. Buttons are dispatched by their label, stored as the view tag, so
 * the label arrays and the click branches must use the same strings. The activity set through
 * FunctionPicker.setEditText is needed before a page is built; the host is cast to ChatActivity
 * after taps and to MsgActivity for location, product, dynamic and address.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.favorite.ui.CollectActivity;
import com.cydelin.android.ge.message.ui.ChatActivity;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.utils.ImageUtil;

import java.io.File;

public class ExtraChatFunctionPicker extends FunctionPicker {

    public ExtraChatFunctionPicker(Context context) {
        super(context);
    }

    public ExtraChatFunctionPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void initViewPagerAdapter(boolean hasShop) {
        // Each call builds a new adapter, replacing any previous one along with its item set.
        viewPager.setAdapter(new ExtraChatFunctionPagerAdapter(hasShop));
    }

    /**
     * Picker ViewPager Adapter
     */
    private class ExtraChatFunctionPagerAdapter extends PagerAdapter {
        /**
         * Fixed for the adapter's lifetime; changing the item set needs another
         * initViewPagerAdapter call.
         */
        boolean hasShop;

        public ExtraChatFunctionPagerAdapter(boolean hasShop) {
            this.hasShop = hasShop;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view that instantiateItem returned as the page key.
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates with the activity's inflater, so setEditText must have supplied the
            // activity before the pager builds its page.
            View view = activity.getLayoutInflater().inflate(R.layout.picker_extrachatfunction_gridview, container, false);
            GridView gridView = (GridView) view.findViewById(R.id.extraChatFunction_grid);

            if (hasShop) {
                // The icon and label arrays are parallel: the icon at index i is shown above the
                // label at index i, so both must keep the same length and order.
                int[] functionImgs = new int[]{R.drawable.chatting_select_pic, R.drawable.chatting_select_camera,
                        R.drawable.chatting_select_collect, R.drawable.chatting_select_product, R.drawable.chatting_select_dynamic,
                        R.drawable.chatting_location, R.drawable.chatting_select_poi};
                String[] functionImgNames = new String[]{"图片", "拍照", "收藏", "商品", "动态", "位置", "地址"};
                gridView.setAdapter(new ExtraChatFunctionAdapter(activity, functionImgs, functionImgNames));

            } else {
                int[] functionImgs = new int[]{R.drawable.chatting_select_pic, R.drawable.chatting_select_camera,
                        R.drawable.chatting_select_collect, R.drawable.chatting_location};
                String[] functionImgNames = new String[]{"图片", "拍照", "收藏", "位置"};
                gridView.setAdapter(new ExtraChatFunctionAdapter(activity, functionImgs, functionImgNames));
            }


            // The grid page is added at child index 0 and fills the pager in both directions.
            container.addView(view, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A single page, so the grid holds every function and there is nothing to swipe to.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object, so identity through equals is enough.
            return view.equals(object);
        }

    }

    private final class ExtraChatFunctionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * 图片资源id
         */
        int[] functionImgs;
        /**
         * 名字
         */
        String[] functionImgNames;

        public ExtraChatFunctionAdapter(Context context, int[] functionImgs, String[] functionImgNames) {
            mInflater = LayoutInflater.from(context);
            this.functionImgs = functionImgs;
            this.functionImgNames = functionImgNames;

        }

        @Override
        public int getCount() {
            // The item count comes from the icon array, and bindView indexes the label array with
            // the same position.
            return functionImgs.length;
        }

        @Override
        public Object getItem(int position) {
            // Clicks are resolved through the view tag, so getItem and getItemId are not used for
            // dispatch.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            // Recycled views are reused; bindView resets the icon, text, tag and listener each
            // time, so a reused view never keeps an old function.
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.picker_extrachatfunction_item, null);
            }

            bindView(position, contentView);

            return contentView;
        }

        /**
         * 绑定视图
         */
        private void bindView(final int position, View contentView) {
            TextView textView = (TextView) contentView.findViewById(R.id.extraChatFunction_text_item);

            // The icon is set as the top compound drawable, placing it above the label.
            Drawable drawable = getResources().getDrawable(functionImgs[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            textView.setText(functionImgNames[position]);
            textView.setClickable(true);

            // The label doubles as the tag that the click handler compares against.
            textView.setTag(functionImgNames[position]);
            textView.setOnClickListener(new View.OnClickListener() {

                // Exactly one branch runs per tap, chosen by tag text, and afterward the picker
                // and keyboard are hidden; only the camera branch without an SD card returns early
                // and leaves the picker open.
                @Override
                public void onClick(View v) {

                    // 选择本地图片
                    if ("图片".equals(v.getTag().toString())) {
                        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1 marks a gallery pick; the camera uses 0 and favorites use
                        // 6, and the host tells results apart by these codes.
                        activity.startActivityForResult(choosePictureIntent, 1);

                        // 拍照
                    } else if ("拍照".equals(v.getTag().toString())) {
                        // Without an SD card a toast is shown and the camera is not launched.
                        if (!AppUtil.sdCardIsAvailable()) {
                            ((BaseActivity) activity).showShortToast(R.string.noSdcard);
                            return;
                        }
                        // The photo folder is the external storage root plus a path string
                        // resource, and it is created if missing, so the camera has a place to
                        // write.
                        String img_path = Environment.getExternalStorageDirectory() + activity.getString(R.string.pic_root_path);
                        File file = new File(img_path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The target Uri is kept in imageFileUri so the host can read it through
                        // getImageUri once the camera returns; the file is named by
                        // ImageUtil.getTempFileName plus ".jpg".
                        imageFileUri =
                                ImageUtil.getImageContentUri(activity, new File(file.getAbsoluteFile() + File.separator + ImageUtil.getTempFileName() + ".jpg"));
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full image to that Uri, not
                        // return a thumbnail.
                        i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        activity.startActivityForResult(i, 0);

                        // 收藏
                    } else if ("收藏".equals(v.getTag().toString())) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CollectActivity.class);
                        // CollectActivity receives the extra "fromChat" with the value "chatPage"
                        // and is started for a result with request code 6.
                        intent.putExtra("fromChat", "chatPage");
                        activity.startActivityForResult(intent, 6);

                        // 位置
                    } else if ("位置".equals(v.getTag().toString())) {
                        ((MsgActivity) activity).location();

                        // 商品
                    } else if ("商品".equals(v.getTag().toString())) {
                        ((MsgActivity) activity).extraProductAct();

                        // 动态
                    } else if ("动态".equals(v.getTag().toString())) {
                        ((MsgActivity) activity).extraDynamicAct();

                        // 地址
                    } else if ("地址".equals(v.getTag().toString())) {
                        ((MsgActivity) activity).extraAddressAct();
                    }
                    ((ChatActivity) activity).hidePickerAndKeyBoard();
                }
            });
        }

    }
}
