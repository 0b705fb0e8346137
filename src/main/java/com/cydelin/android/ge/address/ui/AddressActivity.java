/*
 * Lists the user's delivery addresses fetched from the server, and what a tap does depends on the
 * int "obj" intent extra: return the address to an order screen, offer to send it into a chat, or
 * open the edit screen. The list reloads in onStart and on pull-to-refresh through findAll, whose
 * callback replaces both addressList and the adapter's list and switches between the list and the
 * empty "new address" layout. A long press offers edit or delete, and a delete removes the item
 * from the local list only after the server confirms it.
 */
package com.cydelin.android.ge.address.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.address.adapter.AddressAdapter;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.MAddress;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.pulltofresh.CustomListView;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * 收货地址管理界面
 * 
 */
public class AddressActivity extends BaseActivity implements CustomListView.OnRefreshListener {
	/**
	 * Compared with the "obj" extra in handlerIntent; any other value, including the default 0,
	 * opens the edit screen on tap.
	 */
	public static final int FROMORDER = 1;// 标识从订单界面进入
	public static final int FROMMSG = 2;// 标识从聊天界面进入

	protected CustomListView listView;
	protected AddressAdapter adapter;
	/**
	 * Null until the first successful findAll, so the adapter starts with a null list and gets the
	 * real one through setList.
	 */
	protected ArrayList<DeliveryAddress> addressList;
	protected int arrow;// 是否显示箭头
	protected LinearLayout newAddressLayout;// 没有地址时显示
	protected Button newAddressButton;// 新增地址
	protected MDao mDao;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_address);
		initView();
		// Must run after initView, because it attaches listeners to listView, which initView looks
		// up.
		handlerIntent();
	}

	private void handlerIntent() {
		final int from = getIntent().getIntExtra("obj", 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is read from the adapter attached to the list view, so the
				// position is resolved by that adapter.
				final DeliveryAddress address = (DeliveryAddress) parent.getAdapter().getItem(position);
				if (from == FROMORDER) {
					Intent intent = new Intent();
					intent.putExtra("obj", address);
					// The order-screen caller receives the chosen address under "obj" with
					// RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
				} else if (from == FROMMSG) {
					showSendDialog(address);
				} else {
					BaseApp.getInstance().startAddressInfoAct(AddressActivity.this, address);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DeliveryAddress address = (DeliveryAddress) parent.getAdapter().getItem(position);
				if (address != null) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(AddressActivity.this).setTitle("收货地址").setItems(new String[]{"修改", "删除"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// The index follows the items array: 0 is "修改" (edit), 1 is "删除"
							// (delete).
							switch (which) {
								case 0:
									BaseApp.getInstance().startAddressInfoAct(AddressActivity.this, address);
									break;
								case 1:
									delete(address);
									break;
							}
						}
					});
					dialog.show();
				}
				// Returning true marks the long press as handled, so the normal item click does
				// not also fire.
				return true;
			}
		});
	}


	private void initView() {
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		// All addresses arrive in one findAllDelivery call, so there is no further page to load.
		listView.setCanLoadMore(false);
		mDao = new MDao(BaseApp.getInstance());
		adapter = new AddressAdapter(this, addressList);
		listView.setAdapter(adapter);
		newAddressLayout = (LinearLayout) findViewById(R.id.newAddressLayout);
		// Hidden until findAll reports an empty or null result.
		newAddressLayout.setVisibility(View.GONE);
		newAddressButton = (Button) findViewById(R.id.newAddressBtn);
		newAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null address asks for a new address to be entered rather than an existing one
				// to be edited.
				BaseApp.getInstance().startAddressInfoAct(AddressActivity.this, (DeliveryAddress) null);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart means edits made on the info screen show up on return; every
		// callback branch of findAll closes this dialog.
		showProgressDialog();
		findAll();
	}

	public void findAll() {
		TXApi.findAllDelivery(new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				// The whole list is replaced by the server result, not merged with the previous
				// one.
				addressList = (ArrayList<DeliveryAddress>) data;
				adapter.setList(addressList);
				// Called on success, failure and error alike, so the pull-to-refresh header always
				// resets.
				listView.onRefreshComplete();
				// With nothing to show, the list gives way to the empty layout, and the title
				// bar's "新增地址" action is hidden because that layout has its own add button.
				if (addressList == null || addressList.size() == 0) {
					listView.setVisibility(View.GONE);
					newAddressLayout.setVisibility(View.VISIBLE);
					setRightTextVisible(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
					newAddressLayout.setVisibility(View.GONE);
					setRightTextVisible(View.VISIBLE);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(String content, Exception error) {
				closeProgressDialog();
				showShortToast(content);
				listView.onRefreshComplete();
			}

			@Override
			public void onError(String content, Exception error) {
				closeProgressDialog();
				showShortToast(content);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Always returns false.
	 */
	public boolean getArrow() {
		return false;
	}

	@Override
	public void onRefresh() {
		findAll();
	}

	@Override
	public void initTitleBar() {
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitle("我的收货地址");
		setRightText("新增地址");
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	@Override
	public void onLeftClick() {
		// Both back paths finish with RESULT_OK but no data, so an order-screen caller gets no
		// "obj" address in this case.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onRightClick() {
		BaseApp.getInstance().startAddressInfoAct(this, (DeliveryAddress) null);
	}

	/**
	 * 显示发送消息到聊天会话框提示
	 */
	private void showSendDialog(final DeliveryAddress address) {
		final XAlertDialog dialog = new XAlertDialog(this);
		dialog.setMessage("确定发送该地址内容到当前聊天？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				MessageType msgType = MessageType.CHAT_GOODS_ADDRESS;
				// The chat caller receives a MAddress holding the combined address, receiver and
				// mobile, plus the CHAT_GOODS_ADDRESS message type under "msgType".
				MAddress mAddress = new MAddress();
				mAddress.address = address.getAddressPrefix() + address.address;
				mAddress.receiver = address.deliveryUser;
				mAddress.mobile = address.mobile;
				intent.putExtra("msgType", msgType);
				intent.putExtra("obj", mAddress);
				setResult(RESULT_OK, intent);
				finish();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void delete( final DeliveryAddress deliveryAddress) {
		showProgressDialog();
		ArrayList<String> ids = new ArrayList<String>();
		// The server call takes a list of ids; here it holds only this address's reference id.
		ids.add(deliveryAddress.refrenceId);
		TXApi.deleteDelivery(ids, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				// The address came from the adapter, whose list is addressList after findAll, so
				// remove finds it in this same list.
				addressList.remove(deliveryAddress);
				adapter.setList(addressList);
				// Only the empty case changes the layout; a non-empty list stays visible as it
				// was.
				if (addressList == null || addressList.size() == 0) {
					listView.setVisibility(View.GONE);
					newAddressLayout.setVisibility(View.VISIBLE);
					setRightTextVisible(View.GONE);
				}
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			@Override
			public void onFailure(String content, Exception error) {
				// On failure or error the local list is left unchanged and the server message is
				// shown.
				closeProgressDialog();
				showShortToast(content);
			}
			@Override
			public void onError(String content, Exception error) {
				closeProgressDialog();
				showShortToast(content);
			}
		});
	}
}
