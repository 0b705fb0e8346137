/*
 * Base fragment whose title-bar helpers forward to the hosting BaseActivity. Each helper casts
 * getActivity(), so the fragment must be attached to a BaseActivity when they run. Subclasses
 * supply initTitle and fetchData, and may override the empty invalidateSideBar hook.
 */
package com.cydelin.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract  class BaseFragment extends Fragment {
    public View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so subclasses that need a view must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void initTitle() ;

    public abstract void fetchData();
    public void invalidateSideBar(){

    }
    public void setTitle(String title){
       ((BaseActivity) getActivity()).setTitle(title);
    }

    public void setTitleBarVisible(int visibleOrGone){
        ((BaseActivity) getActivity()).setTitleBarVisible(visibleOrGone);
    }

    public void setLeftTextVisible(int visibleOrGone){
        ((BaseActivity) getActivity()).setLeftTextVisible(visibleOrGone);
    }
    public void setRightTextVisible(int visibleOrGone){
        ((BaseActivity) getActivity()).setRightTextVisible(visibleOrGone);
    }
}
