/*
 * A two-tab container that switches between a message list and the friend list as child fragments.
 * initFragment reuses child fragments already registered under their tags, or creates new ones. It
 * stores them as index 0 (messages) and index 1 (friends), checks the message tab, and sets the
 * right title button to open the add-friend screen. changeFragment hides both children, adds the
 * chosen one under its tag the first time it is used, shows it and swaps the segment background to
 * match.
 */
package com.cydelin.android.yg.friend.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.message.ui.MessageFragment;
import com.cydelin.android.ge.message.ui.MessageFriendFragment;
import com.cydelin.android.wg.GGApplication;

/**
 * <p/>
 * 消息好友(fragment列表)
 */
public class MessageFriendsFragment extends MessageFriendFragment {

    BaseFragment[] fragments;
    FriendFragment friendFansFragment;
    MessageFragment messageFragment;
    public static final String MESSAGECHILD = "messageChild";
    public static final String FRIENDCHILD = "friendChild";

    @Override
    public void initFragment() {
        // Looking up by tag reuses children the fragment manager already holds, such as after
        // recreation, so the same tab is never added twice.
        messageFragment = (MessageFragment) getChildFragmentManager().findFragmentByTag(MESSAGECHILD);
        friendFansFragment = (FriendFragment) getChildFragmentManager().findFragmentByTag(FRIENDCHILD);
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        if (friendFansFragment == null) {
            friendFansFragment = new FriendFragment();
        }

        // The array order sets the index meaning used by changeFragment: 0 is messages, 1 is
        // friends.
        fragments = new BaseFragment[]{messageFragment, friendFansFragment};

        messageTab.setChecked(true);
        friendTab.setText("好友");
        friendTab.setTextColor(getActivity().getResources().getColorStateList(R.color.segment_selector_color));

        //设置顶部添加按钮
        menuRight.setVisibility(View.VISIBLE);
        menuRight.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.ic_addfriend), null, null, null);
        menuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GGApplication.getInstance().startAddFriendsAct(getActivity());
            }
        });
    }

    @Override
    public void changeFragment(int index) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Both children are hidden first, so only the selected one is visible after commit.
        ft.hide(fragments[0]);
        ft.hide(fragments[1]);
        // For any index other than 0 or 1 the transaction is never committed, so the screen stays
        // as it was.
        switch (index) {
            case 0:
                if (!fragments[0].isAdded()) {
                    ft.add(com.cydelin.android.wg.R.id.fragment_container, fragments[0], MESSAGECHILD);
                }
                // commitAllowingStateLoss lets the switch go ahead after the host has saved its
                // state, at the cost of the change not being restored later.
                ft.show(fragments[0]).commitAllowingStateLoss();
                segment.setBackgroundResource(R.drawable.ic_segment_message);
                break;
            case 1:
                if (!fragments[1].isAdded()) {
                    ft.add(com.cydelin.android.wg.R.id.fragment_container, fragments[1], FRIENDCHILD);
                }
                ft.show(fragments[1]).commitAllowingStateLoss();
                segment.setBackgroundResource(R.drawable.ic_segment_friend);
                break;
        }
    }

}
