/*
 * Shows a city/spot picker by handing the spot list loaded through SelectCityFragmentController to
 * a TabSelectCityLayout, then preselecting the spot_id and country_id from the arguments. In
 * filter mode the title bar is hidden, the content gets a fixed height of 350 passed through
 * dip2px, and back does nothing. Otherwise the title is shown and back finishes the activity. The
 * city and background-click listeners are applied only inside onCreateView, so their setters must
 * be called before the view is created.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.controller.SelectCityFragmentController;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.TabSelectCityLayout;
import com.soldevik.travel.view.TitleBarView;

import java.util.List;

/**
 * 选择城市 界面
 */
public class SelectCityFragment extends AbstractFragment implements TitleBarView.OnItemClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.view_content)
    TabSelectCityLayout viewContent;
    @BindView(R.id.llbg)
    LinearLayout llbg;

    private Activity activity;
    /**
     * Empty defaults are kept when the arguments lack these keys; both are passed to setSpotId
     * once the list arrives.
     */
    private String spot_id = "";
    private String country_id = "";
    private SelectCityFragmentController controller;
    private boolean isfilter;


    /**
     * This variant stores no ids, so spot_id and country_id stay empty.
     */
    public static SelectCityFragment newInstance(boolean isfilter) {

        SelectCityFragment fragment = new SelectCityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfilter", isfilter);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SelectCityFragment newInstance(boolean isfilter, String spot_id, String country_id) {

        SelectCityFragment fragment = new SelectCityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfilter", isfilter);
        bundle.putString("spot_id", spot_id);
        bundle.putString("country_id", country_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectcity;
    }


    @Override
    protected void initView() {
        activity = getActivity();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        Bundle extras = getArguments();
        // getString returns null for a missing key, and the null checks keep the empty default in
        // that case.
        if (extras.getString("spot_id") != null)
            spot_id = extras.getString("spot_id");
        if (extras.getString("country_id") != null)
            country_id = extras.getString("country_id");
        isfilter = extras.getBoolean("isfilter", false);
        if (isfilter) {
            titlebar.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 350));
            viewContent.setLayoutParams(params);

        } else {
            titlebar.setTitleText(getResources().getString(R.string.selectCity));//设置标题
            titlebar.setOnItemClickListener(this);

        }

        // The listener is forwarded only here; setting it after the view is created does not reach
        // the layout.
        if (onCitySelected != null) {
            viewContent.setOnCitySelected(onCitySelected);
        }

        // The controller is created after binding, since initData uses it right away and
        // getSuccess writes to bound views.
        controller = new SelectCityFragmentController(this);
        initData();
        if (onHideClickListener != null) {
            llbg.setOnClickListener(onHideClickListener);
        }
    }

    public void initData() {
        controller.getSpotList();
    }


    /**
     * The list is set before the selection ids so the ids are applied against the loaded entries.
     */
    public void getSuccess(List<Spot> spotList) {
        viewContent.setSpotList(spotList);
        viewContent.setSpotId(spot_id, country_id);
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onBack() {
        // In filter mode back is ignored here, leaving the activity open.
        if (!isfilter)
            activity.finish();
    }


    //TitleBar点击监听
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton view) {
    }

    private TabSelectCityLayout.OnCitySelected onCitySelected;

    public void setOnCitySelected(TabSelectCityLayout.OnCitySelected onCitySelected) {
        this.onCitySelected = onCitySelected;
    }

    private View.OnClickListener onHideClickListener;

    public void setonHideClickListener(View.OnClickListener onHideClickListener) {
        this.onHideClickListener = onHideClickListener;
    }

    @Override
    public void onDestroyView() {
        // The controller is torn down before super.onDestroyView.
        controller.destroy();
        super.onDestroyView();

    }
}
