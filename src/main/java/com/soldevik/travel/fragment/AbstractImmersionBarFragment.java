package com.soldevik.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;

/**
 * AbstractFragment with a transparent status bar, set up by initImmersionBar() once the view is
 * created; an override calls super first and may then configure mImmersionBar further.
 */
public abstract class AbstractImmersionBarFragment extends AbstractFragment {

    protected ImmersionBar mImmersionBar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImmersionBar();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
