package com.cydelin.android.base;

/**
 * Leaves BaseActivity's title-bar and right-click hooks empty, so subclasses implement only
 * initTabData.
 */
public abstract class BaseTabActivity extends BaseActivity{

    public abstract void initTabData();

    @Override
    public void initTitleBar() {

    }

    @Override
    public void onRightClick() {

    }
}
