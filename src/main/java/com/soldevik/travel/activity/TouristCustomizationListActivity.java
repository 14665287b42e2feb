/*
 * Shows a paged list of custom travel requests with pull-to-refresh and pull-to-load-more, and
 * lets the user add or delete entries. getData picks whose requests to load from the ISMINELIST
 * extra and the stored user type. Pages arrive through initAdapter, which appends them. page is an
 * offset equal to the number of items already loaded, and every reset to 0 goes together with
 * clearing the list. Adding needs a stored userId, otherwise LoginActivity opens. An isRefresh
 * result from TouristCustomizationActivity reloads from the start.
 */
package com.soldevik.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.TouristCustomizationAdapter;
import com.soldevik.travel.api.data.TouristCustom;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.TouristCustomizationListActivityController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

//游客定制列表
public class TouristCustomizationListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    private TouristCustomizationAdapter adapter;

    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    @BindView(R.id.btn_gomake)
    TextView btnGomake;
    /**
     * Shared with the adapter by reference. Change it only in place and notify the adapter, or
     * rows and data drift apart.
     */
    private List<TouristCustom> touristCustomList;

    @BindView(R.id.btn_back1)
    ImageButton btnBack;
    private TouristCustomizationListActivityController controller;

    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Offset sent to the controller, not a page index. Load-more sets it to the current list size,
     * so after 20 loaded items the next request asks from 20.
     */
    private int page = 0;


    private final int REQUESTCODE_ADD = 1101;

    /**
     * Intent extra key. When true, the screen lists the user's own requests: it changes the title,
     * filters by userId and enables long-press delete.
     */
    public static final String ISMINELIST = "isminelist";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_customizationlist);
        ButterKnife.bind(this);
        if (getIntent().getBooleanExtra(ISMINELIST, false)) {
            titlebar.setTitleText(getResources().getString(R.string.title_release));
        } else {
            titlebar.setTitleText(getResources().getString(R.string.home_module_customization));
        }
        titlebar.setOnItemClickListener(this);
        titlebar.setRightText(getResources().getString(R.string.add));
        titlebar.setOnRightClickListener(this);

        touristCustomList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);


        if (adapter == null) {
            // The extra click listener handles a delete control in each row. The clicked view's
            // tag is cast to Integer and used as the row index to find travel_id.
            adapter = new TouristCustomizationAdapter(this, R.layout.item_tourist_customiaztion_view, touristCustomList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TouristCustomizationListActivity.this);
                    builder.setTitle(getResources().getString(R.string.dialog_is_delete))
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // The index comes from the tag captured when the dialog
                                    // opened, so it refers to that row's position in
                                    // touristCustomList.
                                    controller.del_custom_travel(touristCustomList.get((Integer) view.getTag()).travel_id);
                                }
                            })
                            .create()
                            .show();


                }
            });
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long-press delete works only in "mine" mode. Elsewhere a long press does
                    // nothing.
                    if (getIntent().getBooleanExtra(ISMINELIST, false)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(TouristCustomizationListActivity.this);
                        builder.setTitle(getResources().getString(R.string.dialog_is_delete))
                                .setNegativeButton(getResources().getString(R.string.cancel), null)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        controller.del_custom_travel(touristCustomList.get(position).travel_id);
                                    }
                                })
                                .create()
                                .show();
                    }

                    // Returning false leaves the long press unconsumed, whichever branch ran.
                    return false;
                }
            });

        }
        recyclerview.setAdapter(adapter);
        getData();
    }


    /**
     * Only ends the spinner. The actual reload starts in onRefreshPulStateChange when the pull
     * reaches START.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int pullState) {
        switch (pullState) {
            // released after pulling far enough
            case SHSwipeRefreshLayout.START:
                // Resetting the offset and clearing the list together keep page equal to the item
                // count before the first page is fetched again.
                page = 0;
                touristCustomList.clear();
                adapter.notifyDataSetChanged();
                getData();
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int pullState) {
        switch (pullState) {
            case SHSwipeRefreshLayout.START:
                // The next offset equals the items already shown, so the controller returns the
                // rows that follow them.
                page = touristCustomList.size();
                getData();
                break;
        }
    }

    /**
     * The controller is created lazily, so getData works however it is reached. Filter: "mine"
     * mode uses the stored userId. Otherwise guides pass "0" and other users pass their userId.
     */
    public void getData() {
        if (controller == null) {
            controller = new TouristCustomizationListActivityController(this);
        }
        if (getIntent().getBooleanExtra(ISMINELIST, false)) {
            controller.custom_travel_list(page, SharePreferenceUtil.getPrefString("userId", ""));
        } else {
            // An unset user type counts as a tourist, so only a stored guide type takes the "0"
            // branch.
            if (SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE) {
                controller.custom_travel_list(page, "0");
            } else {
                controller.custom_travel_list(page, SharePreferenceUtil.getPrefString("userId", ""));
            }
        }

    }

    /**
     * Clears the list and refetches from offset 0. The adapter is notified when initAdapter
     * appends the new page.
     */
    public void refresh() {
        page = 0;
        touristCustomList.clear();
        getData();
    }

    /**
     * Appends a page and refreshes rows. Guides never see the empty placeholder; other users see
     * it only while the whole list is empty.
     */
    public void initAdapter(List<TouristCustom> list) {
        touristCustomList.addAll(list);
        adapter.notifyDataSetChanged();
        if (SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE) {
            rlNull.setVisibility(View.GONE);
        } else {
            if (touristCustomList.size() == 0) {
                rlNull.setVisibility(View.VISIBLE);
            } else {
                rlNull.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    /**
     * An empty stored userId sends the user to LoginActivity without a result code. Otherwise the
     * add screen opens under REQUESTCODE_ADD.
     */
    @Override
    public void onRightClick() {
        if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivityForResult(new Intent(this, TouristCustomizationActivity.class), REQUESTCODE_ADD);

        }
    }

    @OnClick({R.id.btn_back1, R.id.btn_gomake})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back1:
                finish();
                break;
            // Same login check as the title-bar add button, reached from the empty-list
            // placeholder.
            case R.id.btn_gomake:
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(this, TouristCustomizationActivity.class), REQUESTCODE_ADD);

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_ADD:
                    if (data != null) {
                        // Reloads only when the add screen set isRefresh, which
                        // TouristCustomizationActivity.success does.
                        if (data.getBooleanExtra("isRefresh", false)) {
                            page = 0;
                            touristCustomList.clear();
                            adapter.notifyDataSetChanged();
                            getData();
                        }
                    }
                    break;
            }
        }
    }

}
