/*
 * Shows the users the current user follows, loaded in batches through FollowListActivityController
 * using an item offset kept in page. The list is handed back through initAdapter, which appends to
 * followlist and creates the adapter on first use. A pull-down resets the offset and clears the
 * list before reloading, and a pull-up requests the next batch from the current size. Tapping a
 * row opens the guide or tourist home page depending on the user's type.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.FollowUserAdapter;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.FollowListActivityController;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;

    private FollowListActivityController controller;
    private List<User> followlist;
    private FollowUserAdapter adapter;
    /**
     * Holds an item offset, not a page number: 0 on first load and after a refresh, otherwise the
     * number of rows already shown.
     */
    private int page = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followlist);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_myself_follow));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xFFF3F5F7));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created once so refresh can clear this same list while the adapter keeps its reference.
        if (followlist == null) followlist = new ArrayList<>();
        getData();
    }

    private void getData() {
        // The controller is created on first use and reused; onCreate's call guarantees it exists
        // before onDestroy.
        if (controller == null) controller = new FollowListActivityController(this);
        controller.getFollowList(page);
    }

    /**
     * 初始化Adapter
     */
    public void initAdapter(List<User> follows) {
        // New results are appended, so refreshes rely on the list being cleared before reloading.
        followlist.addAll(follows);
        if (adapter == null) {
            adapter = new FollowUserAdapter(this, followlist);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Guides open their home page with "guide_id"; every other user type opens the
                    // tourist page with "tourist_id".
                    if (followlist.get(position).user_type==Constant.USER_TYPE_GUIDE){
                        startActivity(new Intent(FollowListActivity.this, HomePage_guide_Activity.class)
                                .putExtra("guide_id", followlist.get(position).user_id));
                    }else {
                        startActivity(new Intent(FollowListActivity.this,HomePage_user_Activity.class)
                        .putExtra("tourist_id",followlist.get(position).user_id));
                    }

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
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    public void onRefresh() {
        // Only ends the spinner; the actual reload is started from onRefreshPulStateChange.
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        // Only ends the load-more indicator; fetching happens in onLoadmorePullStateChange.
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // On state 3 the list restarts from offset 0 and is emptied before new data
                // arrives; the adapter is told, so no row keeps a position in the old list.
                page = 0;
                followlist.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // The offset is the count already loaded, e.g. 20 rows shown requests from 20
                // onward.
                page = followlist.size();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the controller release its resources before the activity goes away.
        controller.destroy();
        super.onDestroy();
    }
}
