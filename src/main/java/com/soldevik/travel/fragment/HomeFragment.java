/*
 * Builds the home screen as one vertical RecyclerView: a StoryAdapter holds the story items, a
 * HeaderAndFooterWrapper stacks the banner, module grid, service row and story title above them,
 * and a LoadMoreWrapper wraps that. initView creates the controller and onCreateView binds the
 * view and asks the controller for the home data. Nothing is shown until getSuccess is given a
 * SpotDetails; it then builds the adapter chain and the headers and attaches them to the list. The
 * banner's autoplay follows onStart and onStop, and onDestroyView releases the controller.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.GuideListActivity;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.ServiceListActivity;
import com.soldevik.travel.activity.StoryListActivity;
import com.soldevik.travel.activity.TouristCustomizationListActivity;
import com.soldevik.travel.adapter.ServiceAdapter;
import com.soldevik.travel.adapter.StoryAdapter;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.api.data.SpotDetails;
import com.soldevik.travel.controller.HomeFragmentController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.MyImageLoader;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.ModuleLayout;
import com.youth.banner.Banner;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends AbstractImmersionBarFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; it is null before that call.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private Activity activity;
    private StoryAdapter adapter;
    private ServiceAdapter serviceAdapter;
    /**
     * Stays null until getSuccess builds the headers, which is why onStart and onStop check it
     * first.
     */
    private Banner bannerview;
    /**
     * Wraps the story adapter so the header views appear above the stories; it is rebuilt on each
     * getSuccess call.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private HomeFragmentController controller;


    /**
     * The arguments Bundle is empty; no screen state is passed in.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Cached host activity, used as the Context for every view built below and for the
        // adapters.
        activity = getActivity();
        // onCreateView calls this controller, so initView has to run before it.
        controller = new HomeFragmentController(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        // The layout manager is set now, but no adapter is set until getSuccess, so the list stays
        // empty until the data arrives.
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        controller.getHomeList();
    }


    /**
     * Builds a new adapter chain from the response and replaces whatever the list showed, so
     * calling it again rebuilds every header, including a new banner.
     */
    public void getSuccess(SpotDetails details) {

        Logger.i("details.storyList:" + details.story_list);

        // Story items come straight from details.story_list; the headers use the carousel and
        // service lists from the same object.
        adapter = new StoryAdapter(activity, R.layout.item_story_view, details.story_list);
        initHeaderAndFooter(details);
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * The order of the addHeaderView calls sets the top-to-bottom order: banner, module grid,
     * service title row, service list, story title row, and then the stories.
     */
    private void initHeaderAndFooter(SpotDetails details) {

        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);

        initBanner(details.carousel_list);
        initModule();//功能模块
        initService(details.service_list);
        initStoryHeader();
        // Built last, so it wraps the header wrapper after all headers are in place.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);
    }


    /**
     * 初始化轮播图
     */
    private void initBanner(List<com.soldevik.travel.api.data.Banner> bannerList) {

        // Assigning the field here lets onStart and onStop control this banner's autoplay.
        bannerview = new Banner(activity);
        // The height is a fixed 600 pixels, because LayoutParams sizes are raw pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
        bannerview.setLayoutParams(layoutParams);
        //设置图片加载器
        bannerview.setImageLoader(new MyImageLoader());

        // 设置图片集合
        bannerview.setImages(bannerList);

        // 允许自动轮播
        bannerview.isAutoPlay(true);

        // 设置轮播间隔
        bannerview.setDelayTime(5000);

        // 设置指示器位置
        bannerview.setIndicatorGravity(6);

        // Applies all the settings above and begins showing the images; it has to follow the
        // configuration calls.
        bannerview.start();

        // Added first, so it is the topmost header.
        mHeaderAndFooterWrapper.addHeaderView(bannerview);
    }

    private void initModule() {

        ModuleLayout moduleLayout = new ModuleLayout(activity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        moduleLayout.setLayoutParams(layoutParams);
        moduleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        moduleLayout.setPadding(0, ViewUtils.dip2px(activity, 30), 0, ViewUtils.dip2px(activity, 30));

        // Handles taps on the module entries by opening the matching list screen; ids not matched
        // in the switch do nothing.
        moduleLayout.setOnModuleClickListener(new ModuleLayout.OnModuleClickListener() {
            @Override
            public void onModuleClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_customization:
                        // Customization needs a logged-in user: if the stored userId is missing
                        // (the default "" is returned) or empty, the login screen opens instead.
                        if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), TouristCustomizationListActivity.class));
                        }
                        break;
                    case R.id.tv_findguide:
                        startActivity(new Intent(getActivity(), GuideListActivity.class));
                        break;
                    case R.id.tv_service:
                        startActivity(new Intent(getActivity(), ServiceListActivity.class));
                        break;
                    case R.id.tv_storyshare:
                        startActivity(new Intent(getActivity(), StoryListActivity.class));
                        break;
                }
            }
        });
        mHeaderAndFooterWrapper.addHeaderView(moduleLayout);


    }

    /**
     * Adds two headers: a title row with a "more" link to ServiceListActivity, and a horizontally
     * scrolling list of the given services.
     */
    private void initService(List<Service> serviceList) {

        Logger.i("serviceList:" + serviceList);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 10), 0, ViewUtils.dip2px(activity, 10));
        textView.setText(getResources().getString(R.string.home_module_service));

        TextView textView_more = new TextView(activity);

        textView_more.setTextColor(Color.parseColor("#999999"));
        textView_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView_more.setPadding(0, ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 10));
        // MATCH_PARENT makes this view fill the row after the title; with right gravity its text
        // and arrow sit at the right edge.
        textView_more.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView_more.setText(getResources().getString(R.string.more));
        textView_more.setGravity(Gravity.RIGHT);
        textView_more.setCompoundDrawablePadding(10);

        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_arrows_list);

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView_more.setCompoundDrawables(null, null, nav_up, null);

        textView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ServiceListActivity.class));
            }
        });

        linearLayout.addView(textView);
        linearLayout.addView(textView_more);

        RecyclerView recyclerView = new RecyclerView(activity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.dip2px(activity, 15), 0, 0, 0);

        recyclerView.setLayoutParams(layoutParams);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        serviceAdapter = new ServiceAdapter(activity, R.layout.item_service_view, serviceList, true);
        recyclerView.setAdapter(serviceAdapter);

        recyclerView.setPadding(0, 0, 0, ViewUtils.dip2px(activity, 20));

        // The title row is added before the list so it sits directly above it.
        mHeaderAndFooterWrapper.addHeaderView(linearLayout);
        mHeaderAndFooterWrapper.addHeaderView(recyclerView);

    }

    /**
     * Same layout as the service title row, but the "more" link opens StoryListActivity; added
     * last, it sits right above the story items.
     */
    private void initStoryHeader() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 10), 0, ViewUtils.dip2px(activity, 10));
        textView.setText(getResources().getString(R.string.home_module_storyshare));

        TextView textView_more = new TextView(activity);

        textView_more.setTextColor(Color.parseColor("#999999"));
        textView_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView_more.setPadding(0, ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 10));
        textView_more.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView_more.setText(getResources().getString(R.string.more));
        textView_more.setGravity(Gravity.RIGHT);
        textView_more.setCompoundDrawablePadding(10);

        textView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoryListActivity.class));
            }
        });
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_arrows_list);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView_more.setCompoundDrawables(null, null, nav_up, null);

        linearLayout.addView(textView);
        linearLayout.addView(textView_more);

        mHeaderAndFooterWrapper.addHeaderView(linearLayout);

    }

    /**
     * Writes nothing; the screen keeps no saved state.
     */
    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if (bannerview != null) {
            bannerview.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        if (bannerview != null) {
            bannerview.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the controller before the base class tears down the view.
        controller.destroy();
        super.onDestroyView();
    }
}
