/*
 * Renders each row of a contact list that is grouped by sort letter. Each row shows a group header
 * only on the first row of its letter, plus the avatar, the display name and a shop icon when the
 * contact has a shop id. getView decides whether to show the header through getSectionForPosition
 * and getPositionForSection, and FriendFragment's side bar also calls getPositionForSection to
 * jump to a letter. Every item needs a non-empty sortLetters before it is shown, because both
 * section methods read its first character. Tapping the shop icon opens a locally stored shop
 * directly, or fetches the shop over HTTP behind a progress dialog and then opens its info screen.
 */
package com.cydelin.android.yg.friend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.http.GGHttpApi;

import java.util.ArrayList;

public class ContactLstAdapter extends SBaseAdapter<MContact> implements SectionIndexer {

    public ContactLstAdapter(Activity context, ArrayList<MContact> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once when a row is first inflated and kept in
        // the row's tag, so recycled rows skip findViewById.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.frag_friend_listitem,
                    null);
            viewHolder.mHeaderImg = (ImageView) convertView
                    .findViewById(com.cydelin.android.wg.R.id.frag_friend_listitem_img);
            viewHolder.mName = (TextView) convertView
                    .findViewById(com.cydelin.android.wg.R.id.frag_friend_listitem_name);
            viewHolder.mCatalog = (TextView) convertView
                    .findViewById(com.cydelin.android.wg.R.id.frag_friend_listitem_catalog);
            viewHolder.mDivider = (ImageView) convertView
                    .findViewById(com.cydelin.android.wg.R.id.frag_friend_listitem_catalog_divide);
            viewHolder.mMicroShopImg = (ImageView) convertView
                    .findViewById(R.id.frag_friend_listitem_img_microshop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MContact contact = list.get(position);

        // 获取Catalog的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // The header shows only on the first row of a letter group. For sort letters "A","A","B",
        // position 0 has section 'A' (65) whose first position is 0, so the header shows. Position
        // 1 also maps to first position 0, so its header is hidden and the divider shows instead.
        if (position == getPositionForSection(section)) {
            viewHolder.mCatalog.setVisibility(View.VISIBLE);
            viewHolder.mDivider.setVisibility(View.GONE);
            // 如果是星标好友 显示星标
            if (contact.getStarFlag() == 1) {
                // Starred contacts get the sort letter "☆" from formatData, and their header shows
                // this label instead of the symbol.
                viewHolder.mCatalog.setText("星标朋友");
            } else {
                viewHolder.mCatalog.setText(contact.getSortLetters());
            }

        } else {
            viewHolder.mCatalog.setVisibility(View.GONE);
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        }

        // 设置头像和名称
        UrlImageManeger.loadImg(viewHolder.mHeaderImg, contact.getHeadIcon(),
                com.cydelin.android.wg.R.drawable.touxiang);
        // AppUtil.getName picks the shown name from the remark, nickname and user name.
        viewHolder.mName
                .setText(AppUtil.getName(contact.getRemarks(), contact.getNickName(), contact.getUserName()));
        // The shop icon is visible only when the contact has a non-empty shop id.
        if (TextUtils.isEmpty(contact.getwShopId())) {
            viewHolder.mMicroShopImg.setVisibility(View.GONE);
        } else {
            viewHolder.mMicroShopImg.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind, so a recycled row always acts on the contact
        // captured for its current position.
        viewHolder.mMicroShopImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MDao mDao = new MDao(GGApplication.getInstance());
                MShop mshop = mDao.findMShop(contact.getwShopId());
                // No local shop record, so the shop details are loaded from the server. The
                // context must be a BaseActivity for the progress dialog and toast casts.
                if (mshop == null) {
                    ((BaseActivity) context).showProgressDialog();
                    GGHttpApi.loadShopInfo(contact.getwShopId(),
                            new ClientCallback() {

                                @Override
                                public void onSuccess(Object o) {
                                    ((BaseActivity) context).closeProgressDialog();
                                    if (o != null) {
                                        ShopDetail shopDetail = (ShopDetail) o;
                                        // Converts the fetched detail into an MShop carrying its
                                        // JSON form, and marks it as not followed (attention 0)
                                        // before opening the info screen.
                                        MShop mshop = shopDetail.toMShop(null, JSON.toJSONString(shopDetail));
                                        mshop.setAttention(0);
                                        GGApplication.getInstance().startShopInfoAct(context, mshop);
                                    }
                                }

                                @Override
                                public void onProgress(int bytesWritten,
                                                       int totalSize) {

                                }

                                // Failure and error both dismiss the dialog and show the message
                                // returned by the server layer.
                                @Override
                                public void onFailure(String s, Exception e) {
                                    ((BaseActivity) context).closeProgressDialog();
                                    ((BaseActivity) context).showShortToast(s);
                                }

                                @Override
                                public void onError(String s, Exception e) {
                                    ((BaseActivity) context).closeProgressDialog();
                                    ((BaseActivity) context).showShortToast(s);
                                }
                            });
                } else {
                    // The shop is already stored locally, so its home screen opens by id with no
                    // network call.
                    GGApplication.getInstance().startWShopHomeAct(context, contact.getwShopId());
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView mHeaderImg;
        TextView mName;
        TextView mCatalog;
        ImageView mDivider;
        ImageView mMicroShopImg;
    }

    /**
     * The section id is the numeric char value of the first sort letter, for example "B" gives 66.
     * This reads the stored letter as is.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose upper-cased first sort letter equals the
        // section, or -1 when no contact has that letter. getView calls it for every row, so
        // binding costs O(n) per row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns no section labels; letter navigation goes through the separate side bar.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

}
