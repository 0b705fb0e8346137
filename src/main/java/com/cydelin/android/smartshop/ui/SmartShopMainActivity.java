/*
 * Hosts the smart shop's five tabs (main, orders, customers, products, news) as fragments in one
 * container, switched through a RadioGroup. showTab hides every fragment created so far. It then
 * adds the chosen one on first use, tagged with its class name, or shows it again, and rebuilds
 * the title bar's text, icons and click listeners for that tab. The first tab comes from the
 * Intent extra "mainFragIndex" through the static selectedTab. After a restore, onCreate looks the
 * fragments up by those tags so that showTab reuses them instead of adding copies.
 */
package com.cydelin.android.smartshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.message.utils.VoiceManager;
import com.cydelin.android.smartshop.SmartShopRouter;
import com.cydelin.android.smartshop.ui.fragment.CustomersFragment;
import com.cydelin.android.smartshop.ui.fragment.MainFragment;
import com.cydelin.android.smartshop.ui.fragment.NewsFragment;
import com.cydelin.android.smartshop.ui.fragment.OrdersFragment;
import com.cydelin.android.smartshop.ui.fragment.ProductsFragment;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class SmartShopMainActivity extends BaseActivity{

    private FragmentManager fragmentManager;

    private MainFragment mainFragment;

    private OrdersFragment ordersFragment;

    private CustomersFragment customersFragment;

    private NewsFragment newsFragment;

    private ProductsFragment productsFragment;

    private RadioGroup tabGroup;

    private MDao contactDao;

    /**
     * Holds a tab's view id, not an index. readIntent overwrites it before initViews reads it, and
     * because it is static, every instance shares it.
     */
    static int selectedTab = 0;

    /**
     * The current user's own contact, read from the local database in initViews.
     */
    MContact currentContact;

    /**
     * Fragments not created yet are null and are skipped. Hiding the rest leaves visible only the
     * fragment the caller shows next.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mainFragment != null)
            fragmentTransaction.hide(mainFragment);
        if (ordersFragment != null)
            fragmentTransaction.hide(ordersFragment);
        if (customersFragment != null)
            fragmentTransaction.hide(customersFragment);
        if (productsFragment != null)
            fragmentTransaction.hide(productsFragment);
        if (newsFragment != null)
            fragmentTransaction.hide(newsFragment);
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.sshop_act_tab);
        // User taps on a tab reach showTab through this listener.
        tabGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));

        // Shows the tab read from the Intent, which is the main tab when there is no extra.
        showTab(selectedTab);

        contactDao = new MDao(GGApplication.getInstance());
        currentContact = contactDao.findMe();
    }

    private void readIntent() {
        // The default is the main tab's view id, matching the ids showTab switches on.
        selectedTab = getIntent().getIntExtra("mainFragIndex", R.id
                .sshop_act_tab_main);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void onRightClick() {
        finish();
    }

    /**
     * Opens the orders tab at a given child page: a new fragment receives childIndex in its
     * arguments under childFragIndex, while an existing one is switched directly.
     */
    public void showOrders(int childIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (ordersFragment == null) {
            ordersFragment = new OrdersFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("childFragIndex", childIndex);
            ordersFragment.setArguments(bundle);
            transaction.add(R.id.sshop_act_container, ordersFragment, OrdersFragment.class.getName());
        } else {
            transaction.show(ordersFragment);
            ordersFragment.switchChild(childIndex);
        }
        setTitle(getResources().getString(R.string.smartshop_order));
        // commitAllowingStateLoss lets the switch commit even after the activity's state is saved,
        // but the change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        RadioButton radioButton = (RadioButton) findViewById(R.id
                .sshop_act_tab_orders);
        // If the orders button was not already checked, checking it fires CheckedChangeListener
        // and so runs showTab for the orders tab, which resets the title bar for that tab.
        radioButton.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged here.
        GGApplication.logger.d("------------");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the main fragment is refreshed; the new Intent's extras are not read and the shown
        // tab does not change.
        if (mainFragment != null)
            mainFragment.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.smart_shop_main);
        fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager already holds the fragments, so they are found by
        // the class-name tags used when they were added; without this, showTab would add second
        // copies.
        if (savedInstanceState != null) {
            mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MainFragment.class.getName());
            ordersFragment = (OrdersFragment) fragmentManager.findFragmentByTag(OrdersFragment.class.getName());
            customersFragment = (CustomersFragment) fragmentManager.findFragmentByTag(CustomersFragment.class.getName());
            productsFragment = (ProductsFragment) fragmentManager.findFragmentByTag(ProductsFragment.class.getName());
            newsFragment = (NewsFragment) fragmentManager.findFragmentByTag(NewsFragment.class.getName());
        }
        // The tab must be read before initViews shows it.
        readIntent();
        initViews();
    }

    final void showTab(int id) {
        // Any voice playback stops whenever the tab changes.
        VoiceManager.getInstance().stopVoicePlay();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // An id that matches no tab hides every fragment, shows none and leaves the title bar as
        // it was.
        switch (id) {
            case R.id.sshop_act_tab_main:
                // The main fragment is refreshed each time it is shown again, unlike the other
                // tabs.
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    transaction.add(R.id.sshop_act_container, mainFragment, MainFragment.class.getName());
                } else {
                    transaction.show(mainFragment);
                    mainFragment.refresh();
                }
                setTitle(getResources().getString(R.string.my_smart));
                setLeftTextVisible(View.VISIBLE);

                setLeftTextCompoundDrawables(getResources().getDrawable(R.drawable.back_holo_light),
                        null, null, null);
                setLeftText("");
                setLeftTextClickListener(new MainLeftClickListener(this));
                setRightTextVisible(View.VISIBLE);
                setRightTextCompoundDrawables(res.getDrawable(R.drawable.action_scan),
                        null, null, null);
                setRightText("");
                setRightTextClickListener(new MainRightClickListener(this));
                tabGroup.check(R.id.sshop_act_tab_main);
                break;
            case R.id.sshop_act_tab_orders:
                if (ordersFragment == null) {
                    ordersFragment = new OrdersFragment();
                    transaction.add(R.id.sshop_act_container, ordersFragment, OrdersFragment.class.getName());
                } else {
                    transaction.show(ordersFragment);
                }
                setTitle(getResources().getString(R.string.smartshop_order));
                // The orders and customers tabs hide both title-bar buttons.
                setLeftTextCompoundDrawables(null, null, null, null);
                setLeftTextVisible(View.GONE);
                setRightTextVisible(View.GONE);
                tabGroup.check(R.id.sshop_act_tab_orders);
                break;
            case R.id.sshop_act_tab_customers:
                if (customersFragment == null) {
                    customersFragment = new CustomersFragment();
                    transaction.add(R.id.sshop_act_container, customersFragment, CustomersFragment.class.getName());
                } else {
                    transaction.show(customersFragment);
                }
                setTitle(getResources().getString(R.string.smartshop_customer));
                setLeftTextVisible(View.GONE);
                setRightTextVisible(View.GONE);
                tabGroup.check(R.id.sshop_act_tab_customers);
                break;
            case R.id.sshop_act_tab_products:
                if (productsFragment == null) {
                    productsFragment = new ProductsFragment();
                    transaction.add(R.id.sshop_act_container, productsFragment, ProductsFragment.class.getName());
                } else {
                    transaction.show(productsFragment);
                }
                setTitle(getResources().getString(R.string.smartshop_my_product));
                setLeftTextVisible(View.VISIBLE);
                // The products tab uses two text buttons, left opening leadin and right opening
                // publishing, and clears icons left by other tabs.
                setRightTextCompoundDrawables(null, null, null, null);
                setLeftTextCompoundDrawables(null, null, null, null);
                setRightTextVisible(View.VISIBLE);
                setRightText(getResources().getString(R.string.button_new));
                setRightTextColor(getResources().getColor(R.color.tab_smart_selector_tv));
                setLeftText(getResources().getString(R.string.lead_in_product));
                setLeftTextColor(getResources().getColor(R.color.tab_smart_selector_tv));
                setLeftTextCompoundDrawables(null, null, null, null);
                setLeftTextClickListener(new ProductsLeftClickListener(this));
                setRightTextClickListener(new ProductsRightClickListener(this));
                tabGroup.check(R.id.sshop_act_tab_products);
                break;
            case R.id.sshop_act_tab_news:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    transaction.add(R.id.sshop_act_container, newsFragment, NewsFragment.class.getName());
                } else {
                    transaction.show(newsFragment);
                }
                // The news tab keeps only the right button, which opens the news publishing
                // screen.
                setTitle(getResources().getString(R.string.smartshop_my_dynamic));
                setLeftTextVisible(View.GONE);
                setRightTextVisible(View.VISIBLE);
                setRightTextCompoundDrawables(null, null, null, null);
                setRightText(getResources().getString(R.string.button_new));
                setRightTextColor(getResources().getColor(R.color.tab_smart_selector_tv));
                setRightTextClickListener(new NewsAddListener(this));
                tabGroup.check(R.id.sshop_act_tab_news);
                break;
            default:
        }
        // One commit applies the hides together with the add or show.
        transaction.commitAllowingStateLoss();
    }

    /** A tab that the user checks shows its page. */
    static class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        private final SmartShopMainActivity activity;

        CheckedChangeListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // This also fires when showTab or showOrders checks a button in code, because
            // RadioGroup reports any change of the checked id.
            activity.showTab(checkedId);
        }
    }

    /** The main tab's back button leaves the smart shop. */
    static class MainLeftClickListener implements View.OnClickListener {
        private final SmartShopMainActivity activity;

        MainLeftClickListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The main tab's scan button opens the program's scanner. */
    static class MainRightClickListener implements View.OnClickListener {
        private final SmartShopMainActivity activity;

        MainRightClickListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            GGApplication.getInstance().startCaptureAct(activity);
        }
    }

    /** The products tab's left button brings products in from the library. */
    static class ProductsLeftClickListener implements View.OnClickListener {
        private final SmartShopMainActivity activity;

        ProductsLeftClickListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            SmartShopRouter.openLeadin(activity);
        }
    }

    /** The products tab's right button publishes a new product. */
    static class ProductsRightClickListener implements View.OnClickListener {
        private final SmartShopMainActivity activity;

        ProductsRightClickListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            SmartShopRouter.openPublish(activity, null);
        }
    }

    /** The news tab's right button publishes a news item. */
    static class NewsAddListener implements View.OnClickListener {
        private final SmartShopMainActivity activity;

        NewsAddListener(SmartShopMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            SmartShopRouter.openDynamicPublish(activity);
        }
    }
}
