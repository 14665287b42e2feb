/*
 * Shows two linked lists over a single placeList: PlaceAdapter on the left and CityGroupAdapter on
 * the right. Clicking a left row selects it and scrolls the right list so that row sits at the
 * top. Scrolling the right list changes the header text, the left selection and the left scroll
 * position to match the row under the header. initData asks the controller only while the list is
 * empty. getSuccess fills the list and attaches both adapters.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.CityGroupAdapter;
import com.soldevik.travel.adapter.PlaceAdapter;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.controller.SpotFragmentController;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点列表
 */

public class SpotFragment extends AbstractFragment {


    @BindView(R.id.view)
    View view;
    @BindView(R.id.recyclerview_place)
    RecyclerView recyclerviewPlace;
    @BindView(R.id.recyclerview_city)
    RecyclerView recyclerviewCity;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    private Activity activity;
    private List<Spot> cityList;
    private List<Spot> placeList;
    private PlaceAdapter placeAdapter;//左侧
    private CityGroupAdapter cityGroupAdapter;//右侧
    private String languagecode;
    /**
     * Kept in a field so the left-row click handler can call scrollToPositionWithOffset on the
     * right list.
     */
    private LinearLayoutManager linearLayoutManager_city;

    public static SpotFragment newInstance() {
        Bundle args = new Bundle();

        SpotFragment fragment = new SpotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SpotFragmentController controller;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spot;
    }

    @Override
    protected void initView() {
        languagecode = SystemInfo.getLanguage();
        activity = getActivity();
        placeList = new ArrayList<>();
        placeAdapter = new PlaceAdapter(activity, R.layout.item_place_view, placeList);
        // Both adapters wrap the same placeList, so a single clear/addAll feeds both and a
        // position means the same row in each list.
        cityGroupAdapter = new CityGroupAdapter(activity, R.layout.item_citygroup_view, placeList);
        controller = new SpotFragmentController(this);
        linearLayoutManager_city = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        ImmersionBar.with(this).statusBarView(view).init();
        titlebar.setTitleText(getResources().getString(R.string.main_tab_spot));
        titlebar.hideBack();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerviewPlace.setLayoutManager(layoutManager);
        // Both operands already have alpha ff, so the OR gives 0xfff5f5f5 unchanged.
        recyclerviewPlace.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xfff5f5f5 | 0xff000000));
        recyclerviewCity.setLayoutManager(linearLayoutManager_city);
        placeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Offset 0 puts the clicked group at the very top of the right list.
                placeAdapter.setSelectPosition(position);
                //设置置顶
                linearLayoutManager_city.scrollToPositionWithOffset(position, 0);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerviewCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private View currentView;

            // 列表滑动监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Picks the right-list child lying under the header's x/y, treating those as
                // coordinates inside the RecyclerView.
                View itemView = recyclerView.findChildViewUnder(tvHeader.getX(), tvHeader.getY());
                // The header and the left list are updated only when a different child comes under
                // the header, not on every scroll pixel.
                if (currentView == null || currentView != itemView) {//懒切换
                    int position = recyclerView.getChildAdapterPosition(itemView);
                    // No row under the header (e.g. an empty list) has no position: the header stays.
                    if (position == RecyclerView.NO_POSITION) return;
                    // The same position sets the header text, selects the left row and scrolls the
                    // left list, keeping both lists aligned.
                    tvHeader.setText(cityGroupAdapter.getDatas().get(position).spot_name);
                    placeAdapter.setSelectPosition(position);
                    currentView = itemView;
                    recyclerviewPlace.scrollToPosition(position);
                }

            }
        });


    }


    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    public void initData() {
        // A loaded list is reused; a request goes out only while the list is null or empty.
        if (placeList == null || placeList.size() == 0) {
            controller.getSpotList();
        }
    }


    public void getSuccess(List<Spot> spotList) {
        // Replaces the contents in place instead of swapping the list, so both adapters keep their
        // reference.
        placeList.clear();
        placeList.addAll(spotList);
        placeAdapter.notifyDataSetChanged();
        cityGroupAdapter.notifyDataSetChanged();

        // The adapters are attached only once data has arrived.
        recyclerviewPlace.setAdapter(placeAdapter);
        recyclerviewCity.setAdapter(cityGroupAdapter);
        // The first row is preselected only when the result is non-empty.
        if (spotList.size() > 0)
            placeAdapter.setSelectPosition(0);

    }

    @Override
    public void onDestroyView() {
        // The controller is torn down before super.onDestroyView.
        controller.destroy();
        super.onDestroyView();
    }
}
