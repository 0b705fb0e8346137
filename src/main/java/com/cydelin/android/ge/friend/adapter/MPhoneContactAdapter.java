/*
 * Binds phone-book contacts into a letter-grouped list, showing a header on the first row of each
 * letter and a state button whose look and click action depend on telState. State 0 adds the
 * contact as a friend: it fetches the user's profile, saves a merged local contact through MDao
 * that keeps any existing friend flag, and then sends the friend request. State 1 opens an SMS
 * composer with invitation text, and all other states do nothing on click. Grouping uses the
 * character code of each contact's first sort letter as the section number.
 */
package com.cydelin.android.ge.friend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;

import java.util.ArrayList;

/**
 * 手机通讯录列表适配器
 */
public class MPhoneContactAdapter  extends SBaseAdapter<MPhoneContact> implements SectionIndexer{
	
	private MDao mDao;
	private Resources res;
	/**
	 * Kept as an Activity because addFriend casts it to BaseActivity for progress dialogs and
	 * toasts, so the caller must pass a BaseActivity.
	 */
	private Activity mcontext;
	
	public MPhoneContactAdapter(Activity context, ArrayList<MPhoneContact> list) {
		super(context, list);
		mcontext = context;
		mDao = new MDao(context);
		res = context.getResources();
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.act_addfriend_contact_listitem, null);
			holder.mName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTel = (TextView) view.findViewById(R.id.tv_tel);
			holder.mState = (TextView) view.findViewById(R.id.tv_state);
			holder.mCatalog = (TextView) view.findViewById(R.id.frag_addfriend_listitem_catalog);
			holder.mDivider = (ImageView) view.findViewById(R.id.frag_addfriend_listitem_catalog_divide);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		MPhoneContact entity = list.get(position);
		// The section is the character code of the first sort letter, for example 66 for "B".
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.mCatalog.setVisibility(View.VISIBLE);
			holder.mDivider.setVisibility(View.GONE);
			// A starred contact's header shows a fixed starred-friends label instead of its
			// letter.
			if (entity.getStarFlag() == 1) {
				holder.mCatalog.setText("星标朋友");
			} else {
				holder.mCatalog.setText(entity.getSortLetters());
			}
		} else {
			holder.mCatalog.setVisibility(View.GONE);
			holder.mDivider.setVisibility(View.VISIBLE);
		}
		
		holder.mName.setText(entity.getNickName());
		
		// Every branch sets text, icon, color and background because row views are recycled;
		// leaving any of them out would keep the previous row's look. States 0 and 1 show the add
		// and invite actions, 2 and 3 show plain grey text, and anything else shows nothing.
		if (entity.getTelState() == 0) {
			holder.mState.setText("加为好友");
			holder.mState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_friend, 0, 0, 0);
			holder.mState.setTextColor(res.getColor(R.color.color_green));
			holder.mState.setBackgroundResource(R.drawable.flat_button_border_gray);
		} else if (entity.getTelState() == 1) {
			holder.mState.setText("发送邀请");
			holder.mState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_send_sms, 0, 0, 0);
			holder.mState.setTextColor(res.getColor(R.color.color_blue));
			holder.mState.setBackgroundResource(R.drawable.flat_button_border_white_solid);
		} else if (entity.getTelState() == 2) {
			holder.mState.setText("已添加");
			holder.mState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.mState.setTextColor(res.getColor(R.color.color_font_999));
			holder.mState.setBackgroundResource(R.color.transparent);
		} else if (entity.getTelState() == 3) {
			holder.mState.setText("黑名单");
			holder.mState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.mState.setTextColor(res.getColor(R.color.color_font_999));
			holder.mState.setBackgroundResource(R.color.transparent);
		} else {
			holder.mState.setText("");
			holder.mState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.mState.setTextColor(res.getColor(R.color.color_font_999));
			holder.mState.setBackgroundResource(R.color.transparent);
		}
		
		// A new listener is bound on every bind so a recycled view acts on the contact it now
		// shows.
		holder.mState.setOnClickListener(new OnStateClickListener(entity));
		
		holder.mTel.setText(entity.getMobile());
		return view;
	}
	
	/**
	 * 添加好友方法
	 * 
	 * @param friend
	 */
	private void addFriend(final MPhoneContact friend) {
		((BaseActivity) mcontext).showProgressDialog();
		if (!AppUtil.isNetworkAvailable(mcontext)) {
			((BaseActivity) mcontext).closeProgressDialog();
			((BaseActivity) mcontext).showShortToast(R.string.toast_failed);
		} else {
			//获取对方用户信息
			TXApi.getUserInfoById(friend.getUid(), new ClientCallback() {
				public void onSuccess(Object object) {
					UserInfo userinfo = (UserInfo) object;
					// Looks up any existing local contact by the server reference id; friendFlag
					// stays 0 when there is none.
					MContact mContact = mDao.findMContactByUid(userinfo.getRefrenceId());
					int friendFlag = 0;
					if (null != mContact) {
						friendFlag = mContact.getFriendFlag();
					}
					MContact contact = userinfo.toMContact(mContact, friendFlag);
					// The merged contact is saved before the friend request is sent, so the local
					// record exists even if that request fails.
					mDao.saveMContact(contact);
					ArrayList<String> friends = new ArrayList<String>();
					friends.add(friend.getUid());
					//提交添加好友请求
					TXApi.executeFriends(friends, new ClientCallback() {
						public void onSuccess(Object data) {
							((BaseActivity) mcontext).closeProgressDialog();
							((BaseActivity) mcontext).showShortToast(R.string.toast_request_sended);
						}

						@Override
						public void onFailure(String message, Exception e) {
							((BaseActivity) mcontext).closeProgressDialog();
							((BaseActivity) mcontext).showShortToast(message);
						}

						@Override
						public void onError(String message, Exception e) {
							((BaseActivity) mcontext).closeProgressDialog();
							((BaseActivity) mcontext).showShortToast(message);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							
						}
					});
				
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
				}

				@Override
				public void onFailure(String message, Exception e) {
					((BaseActivity) mcontext).closeProgressDialog();
					((BaseActivity) mcontext).showShortToast(message);
				}

				@Override
				public void onError(String message, Exception e) {
					((BaseActivity) mcontext).closeProgressDialog();
					((BaseActivity) mcontext).showShortToast(message);
				}
			});
		}
	}
	
	@Override
	public Object[] getSections() {
		// No section labels are provided; sections are addressed only by character code.
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {	
		// Returns the raw first character's code, not an index into getSections.
		return (int) list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first row whose upper-cased first sort letter equals sectionIndex.
		// For example, with sort letters A, B, B and section 66, it returns 1; it returns -1 when
		// no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		
		return -1;
	}
	
	public class OnStateClickListener implements View.OnClickListener {

		private MPhoneContact entity;

		public OnStateClickListener(MPhoneContact phoneContact) {
			entity = phoneContact;
		}

		@Override
		public void onClick(View v) {
			// Only states 0 and 1 react to a click; the other states fall through with no action.
			switch (entity.getTelState()) {
			case 0:
				addFriend(entity);
				break;
			case 1:
				// The smsto URI fills in the contact's number, and the sms_body extra carries the
				// invitation text.
				Uri smsToUri = Uri.parse("smsto:" + entity.getMobile());
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", context.getResources().getString(R.string.sms_des));
				context.startActivity(sendIntent);
			}
		}
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView mName;
		TextView mTel;
		TextView mState;
		TextView mCatalog;
		ImageView mDivider;
	}
}
