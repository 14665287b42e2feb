package com.soldevik.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. Each time the view is created, getLayoutId() is inflated into
 * mRootView, then initView() runs (the fragment is attached, so getActivity/getContext work),
 * then the onCreateView(Bundle) hook, where subclasses bind their views on mRootView, then
 * onRestoreState when there is saved state. Fields survive a view re-creation.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * The view inflated from getLayoutId(); replaced each time the view is created.
     */
    protected View mRootView;

    protected abstract int getLayoutId();

    /**
     * Sets up fields and controllers; runs before onCreateView(Bundle).
     */
    protected abstract void initView();

    /**
     * Runs once mRootView is inflated and initView() has run.
     */
    protected abstract void onCreateView(Bundle savedInstanceState);

    protected abstract void onSaveState(Bundle outState);

    protected abstract void onRestoreState(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        onCreateView(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    /**
     * Short toast; public because controllers call it on their fragment. Ignored while the
     * fragment is detached.
     */
    public void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
