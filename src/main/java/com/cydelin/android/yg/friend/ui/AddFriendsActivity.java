/*
 * A friend-adding screen built on the shared add-friend UI. The right title button opens the
 * capture screen, and a search sends the filter text to the exact-match account search. When a
 * user is found, the code reuses the local contact record for that user if one exists, along with
 * its friend flag (0 when unknown). It then opens the friend info screen with that record. An
 * empty result shows the phone-number check toast; a failure or error closes the dialog and shows
 * the returned message.
 */
package com.cydelin.android.yg.friend.ui;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.ShopDetail;
import com.cydelin.android.ge.friend.ui.AddFriendActivity;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.GGApplication;

/**
 * <p>
 * 新朋友添加界面
 */
public class AddFriendsActivity extends AddFriendActivity {

    @Override
    public void onRightClick() {
        GGApplication.getInstance().startCaptureAct(this);
    }

    @Override
    protected void doSearch(String filter) {
        showProgressDialog();
        TXApi.searchAccurate(filter, new ClientCallback() {

            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();
                if (result == null) {
                    showShortToast(R.string.toast_check_phonenum);
                } else {
                    ShopDetail shopDetail = (ShopDetail) result;
                    // Looks up the found user by reference id, so an existing local contact keeps
                    // its stored data and relationship state.
                    MContact mContact = mDao.findMContactByUid(shopDetail.mobileUserm.getRefrenceId());
                    int friendFlag = 0;
                    if (mContact != null) {
                        friendFlag = mContact.getFriendFlag();
                    }
                    // toMContact receives the local contact (possibly null) and the friend flag,
                    // so the info screen knows whether the user is already a friend.
                    BaseApp.getInstance().startFriendInfoAct(AddFriendsActivity.this, shopDetail.mobileUserm.toMContact(mContact, friendFlag));
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(String s, Exception e) {
                closeProgressDialog();
                showShortToast(s);
            }

            @Override
            public void onError(String s, Exception e) {
                closeProgressDialog();
                showShortToast(s);
            }
        });

    }

}
