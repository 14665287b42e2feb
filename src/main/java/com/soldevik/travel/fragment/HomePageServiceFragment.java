/*
 * Shows a paged list of services in a RecyclerView inside a swipe-refresh layout, loading items
 * through HomePageServiceFragmentController and getting them back in initAdapter. initView reads
 * the arguments and builds the controller, then onCreateView binds the views and asks for page 0.
 * Pull gestures ask again, either with page 0 or with the current item count, and the shared page
 * field tells initAdapter whether to replace the list or append to it. It also answers a
 * scrollable parent's scroll checks and hands fling leftovers on to the list.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.ServiceAdapter;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.controller.HomePageServiceFragmentController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public class HomePageServiceFragment extends AbstractFragment
        implements View.OnClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener,
        CanScrollVerticallyDelegate, OnFlingOverListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    public final static String SERVICE_GUIDE_ID = "service_guide_id";//导游ID
    /**
     * Sent to the controller as an offset: 0 for a fresh load, otherwise the number of items
     * already held, e.g. 20 when 20 items are shown.
     */
    private int page = 0;//服务列表page
    private String guide_id = "0";
    /**
     * These filters, like spot_id, sex and country_id, stay at "0" because nothing in this class
     * assigns them again; they are passed unchanged with every request.
     */
    private String filter_by_language = "0";
    private String spot_id = "0";
    public final static String SERVICE_COLLECTLIST = "service_collectlist";//收藏列表
    /**
     * "0" means the list is not a collect list; when the collect-list flag is set, initView
     * replaces it with the stored userId, which also leaves the refresh gesture on.
     */
    private String collectlist = "0";
    private String sex = "0";
    private String country_id = "0";
    private HomePageServiceFragmentController controller;
    private List<Service> serviceList;
    private Activity activity;
    private ServiceAdapter adapter;

    /**
     * initView reads guide_id from these arguments, so the fragment must be made through one of
     * these factories; here the collect-list flag is left out and reads as false.
     */
    public static HomePageServiceFragment newInstance(String guide_id) {
        HomePageServiceFragment fragment = new HomePageServiceFragment();
        Bundle args = new Bundle();
        args.putString("guide_id", guide_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as above, with iscollectlist deciding whether initView swaps collectlist for the stored
     * user id.
     */
    public static HomePageServiceFragment newInstance(String guide_id,boolean iscollectlist) {
        HomePageServiceFragment fragment = new HomePageServiceFragment();
        Bundle args = new Bundle();
        args.putString("guide_id", guide_id);
        args.putBoolean("iscollectlist", iscollectlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_service;
    }

    @Override
    protected void initView() {
        activity=getActivity();
        Bundle args = getArguments();
        guide_id = args.getString("guide_id");
        boolean iscollectlist = args.getBoolean("iscollectlist", false);

        // When no userId is stored this gives an empty string, which still differs from "0", so
        // the refresh gesture stays on and "" is sent as the collect-list value.
        if (iscollectlist)
            collectlist = SharePreferenceUtil.getPrefString("userId", "");

        // Created here because onCreateView sends the first request through it, so initView has to
        // run first.
        controller=new HomePageServiceFragmentController(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this,mRootView);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Only a collect list keeps the refresh gesture; for a guide's service list it is turned
        // off.
        if (collectlist.equals("0"))
            swipeRefreshLayout.setRefreshEnable(false);
        // The list is kept when the view is recreated, and the adapter holds this same instance,
        // so it must not be replaced; a recreated view takes the adapter made before.
        if (serviceList==null)
            serviceList =new ArrayList<>();
        // On the first creation adapter is still null; initAdapter creates and attaches it once
        // the first page arrives.
        recyclerview.setAdapter(adapter);
        // The first load uses page 0, also for a recreated view; results arrive through initAdapter.
        page=0;
        controller.characteristic_recommend_list(page,guide_id,filter_by_language,spot_id,collectlist,sex,country_id);
    }



    /**
     * 服务列表
     * @param list
     */
    public void initAdapter(List<Service> list){
        // Page 0 replaces the list, later pages are appended; the old items stay shown until then.
        // The adapter is created once, bound to serviceList, and later loads only notify it.
        if (page == 0)
            serviceList.clear();
        serviceList.addAll(list);
        if (adapter == null) {
            adapter = new ServiceAdapter(activity, R.layout.item_service_view, serviceList, false);
            adapter.setHasStableIds(false);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Answers false while the view is not bound, so a parent does not wait on a list that is
        // not there.
        return recyclerview != null && recyclerview.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (recyclerview != null) {
            // Scrolls the list by the distance the parent's fling had left over.
            recyclerview.smoothScrollBy(0, y);
        }
    }

    public RecyclerView getRecyclerview() {
        return recyclerview;
    }

    /********************** 下拉刷新、上推加载 *************************/
    @Override
    public void onRefresh() {
        // Only closes the indicator; the request itself is sent from onRefreshPulStateChange when
        // the pull starts.
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int i) {
        if (i == SHSwipeRefreshLayout.START) {//刷新中
            // Page 0's response replaces the old items instead of following them (see initAdapter).
            page=0;
            controller.characteristic_recommend_list(page,guide_id,filter_by_language,spot_id,collectlist,sex,country_id);
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int i) {
        if (i == SHSwipeRefreshLayout.START) {//加载中
            // The item count becomes the next offset: with 15 items shown the request asks for
            // offset 15, and initAdapter appends because page is not 0. With an empty list this
            // gives 0, and the response replaces the list instead.
            page=serviceList.size();
            controller.characteristic_recommend_list(page,guide_id,filter_by_language,spot_id,collectlist,sex,country_id);
        }
    }

}
