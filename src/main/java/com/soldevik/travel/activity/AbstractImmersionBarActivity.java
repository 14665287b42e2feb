package com.soldevik.travel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;

/**
 * AbstractActivity with a transparent status bar. initImmersionBar() runs once the subclass's
 * onCreate has set the content; an override calls super first and may then configure
 * mImmersionBar further and init it again.
 */
public abstract class AbstractImmersionBarActivity extends AbstractActivity {

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initImmersionBar();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
