package com.cydelin.android.yg.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.cydelin.android.base.BaseTabActivity;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.message.ui.MessageFriendFragment;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.wg.YGBackgoundManager;
import com.cydelin.android.yg.explore.ui.ExploreFragment;
import com.cydelin.android.yg.friend.ui.MessageFriendsFragment;
import com.cydelin.android.yg.profile.ui.ProfileFragment;
import com.cydelin.android.yg.shop.ui.WShopFragment;
import com.cydelin.android.yg.shopping.ui.ShoppingFragment;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseTabActivity implements GCallback {
	private BaseFragment[] fragments;
	private MessageFriendFragment messageFriendFragment;
	private ExploreFragment microAppFragment;
	private ShoppingFragment ggFragment;
	private WShopFragment wShopFragment;//微店
	private ProfileFragment myFragment;
	
	private FrameLayout mMessageTabLayout;
	private RadioButton mMessageTab;
	private RadioButton mSearchTab;
	private RadioButton mGGTab;
	private RadioButton mMicroAppTab;
	private RadioButton mMyTab;
    private TextView unReadTextView;    //未读消息textview
    private ArrayList<MsgLst> list;
	private MDao mDao;
	
	private int currentTabIndex = 0;
    private int unReadCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_main);

        EMChat.getInstance().setAppInited();

        GGApplication.getInstance().hxSDKHelper.registerGCallback(this);

		this.mDao = new MDao(GGApplication.getInstance());

		initView();
		YGBackgoundManager.firstSyncContact();
	}

    @Override
    protected void onDestroy() {
        GGApplication.getInstance().hxSDKHelper.unRegisterGCallback(this);
        super.onDestroy();
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // notify the fact that SDK is ready
        EMChat.getInstance().setAppInited();
		int index = intent.getIntExtra("obj", 2);
		changeFragment(index);
	}

    @Override
    protected void onResume() {
        super.onResume();
        changeTabBarImage(currentTabIndex);
    }
    
    private void initView() {
		this.mMessageTabLayout = (FrameLayout) findViewById(R.id.act_main_tab_message_layout);
		this.mMessageTab = (RadioButton) findViewById(R.id.act_main_tab_message);
		this.mSearchTab = (RadioButton) findViewById(R.id.act_main_tab_search);
		this.mGGTab = (RadioButton) findViewById(R.id.act_main_tab_gg);
		this.mMicroAppTab = (RadioButton) findViewById(R.id.act_main_tab_micro_app);
		this.mMyTab = (RadioButton) findViewById(R.id.act_main_tab_my);

        unReadTextView = (TextView) findViewById(R.id.unread_count_tv);
		
		initTab();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initTabData();
	}
	
	public synchronized void initTabData() {
		this.unReadCount = 0;
		list = (ArrayList<MsgLst>)mDao.queryMsgLst();
		if (list != null && list.size() > 0) {
			for(int i=0;i<list.size();i++){
				this.unReadCount += list.get(i).getUnReadNum();
			}
		}
		this.unReadCount += this.mDao.getSysmtemUnReadNum();
		if (unReadCount > 0) {
            unReadTextView.setVisibility(View.VISIBLE);
            unReadTextView.setText(unReadCount >= 100 ? "99+" :String.valueOf(unReadCount));
		} else {
            unReadTextView.setVisibility(View.GONE);
		}
	}

	private void initTab() {
		messageFriendFragment=new MessageFriendsFragment();
		microAppFragment=new ExploreFragment();
		ggFragment=new ShoppingFragment();
        wShopFragment = new WShopFragment();
		myFragment=new ProfileFragment();
		
		fragments=new BaseFragment[]{messageFriendFragment, microAppFragment,ggFragment,wShopFragment,myFragment};
		// After a recreation the manager has restored the added tabs: reuse them, hidden, so none is added twice.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragments[i] = restored;
				trx.hide(restored);
			}
		}
		trx.commitAllowingStateLoss();
		
		changeFragment(2);
		
		this.mMessageTabLayout.setOnClickListener(tabClickListener);
		this.mMessageTab.setOnClickListener(tabClickListener);
		this.mSearchTab.setOnClickListener(tabClickListener);
		this.mGGTab.setOnClickListener(tabClickListener);
		this.mMicroAppTab.setOnClickListener(tabClickListener);
		this.mMyTab.setOnClickListener(tabClickListener);
	}
	
	//根据参数change fragment.
	public void changeFragment(int index) {
		
		if (currentTabIndex == index) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(fragments[currentTabIndex]);
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fragment_container, fragments[index], String.valueOf(index));
		}
		trx.show(fragments[index]).commitAllowingStateLoss();
		
		changeTabBarImage(index);
		currentTabIndex = index;
	}
	
	private void changeTabBarImage(int postion){
		switch (postion) {
		case 0:
			this.mMessageTab.setChecked(true);
			this.mSearchTab.setChecked(false);
			this.mGGTab.setChecked(false);
			this.mMicroAppTab.setChecked(false);
			this.mMyTab.setChecked(false);
			break;
		case 1:
			this.mMessageTab.setChecked(false);
			this.mSearchTab.setChecked(true);
			this.mGGTab.setChecked(false);
			this.mMicroAppTab.setChecked(false);
			this.mMyTab.setChecked(false);
			break;
		case 2:
			this.mMessageTab.setChecked(false);
			this.mSearchTab.setChecked(false);
			this.mGGTab.setChecked(true);
			this.mMicroAppTab.setChecked(false);
			this.mMyTab.setChecked(false);
			break;
		case 3:
			this.mMessageTab.setChecked(false);
			this.mSearchTab.setChecked(false);
			this.mGGTab.setChecked(false);
			this.mMicroAppTab.setChecked(true);
			this.mMyTab.setChecked(false);
			break;
		case 4:
			this.mMessageTab.setChecked(false);
			this.mSearchTab.setChecked(false);
			this.mGGTab.setChecked(false);
			this.mMicroAppTab.setChecked(false);
			this.mMyTab.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	//更新item
	    	switch (v.getId()) {
	    	case R.id.act_main_tab_message_layout:
	    		changeFragment(0);
	    		break;
			case R.id.act_main_tab_message:
				changeFragment(0);
				break;
			case R.id.act_main_tab_search:
				changeFragment(1);
				break;
			case R.id.act_main_tab_gg:
				changeFragment(2);
				break;
			case R.id.act_main_tab_micro_app:
				changeFragment(3);
				break;
			case R.id.act_main_tab_my:
				changeFragment(4);
				break;
			default:
				break;
			}
	    }
	};

	@Override
	public void onBackPressed() {
		this.moveTaskToBack(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initTitleBar() {
		setTitleBarVisible(View.GONE);
	}

	@Override
	public void onRightClick() {
	}

	private void getDBFile() {
		File dbDir = this.getDir(GGApplication.getInstance().getUserId_2(), MODE_PRIVATE);
		File dbFile = new File(dbDir.getAbsoluteFile() + File.separator + "weiguang");
		if (dbFile.exists()) {
			File file = GGApplication.getInstance().getApkDir();
			String newPath = file.getAbsoluteFile() + File.separator + GGApplication.getInstance().getUserId_2();
			File newfile = new File(newPath);
			newfile.mkdirs();
			FileUtil.copyFile(dbFile.getAbsolutePath(), newPath + File.separator + "weiguang.db");
		}
	}

    @Override
    public void handlerMsg(Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initTabData();
            }
        });
    }

    @Override
    public void handlerSysMsg(Msg msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initTabData();
            }
        });
    }
}
