/*
 * Shows a pageable list of guides, filtered by spot, country, sex, language and car values held in
 * fields inherited from AbstractSelectCityActivity. Every fetch goes through
 * GuideListActivityController.looking_guide with the current page value, and initAdapter appends
 * the users it is given to guidelist, the same list the adapter draws from. Applying a filter or
 * starting a pull-to-refresh resets page to 0 and empties the list before fetching again. Starting
 * a load-more pull sets page to the number of guides already shown. The title-bar icon either
 * opens login or asks the controller for user info, which getSuccess then acts on.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.GuideAdapter;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.controller.GuideListActivityController;
import com.soldevik.travel.fragment.FilterFragment;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游列表页
 */
public class GuideListActivity extends AbstractSelectCityActivity implements TitleBarView
        .OnItemClickListener,
        SHSwipeRefreshLayout.SHSOnRefreshListener {
    /**
     * Intent extra keys read in onCreate and setSpotIdorCountryId; a caller must use exactly these
     * keys for its values to be picked up.
     */
    public static final String SPOTID = "spotid"; //景点id
    public static final String COUNTRYID = "countryid";//目的地id
    public static final String SPOTNAME = "spotname";//目的地名称

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.rl_filter_spot)
    RelativeLayout rlFilterSpot;
    @BindView(R.id.rl_filter)
    RelativeLayout rlFilter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onCreate and released in onDestroy, so it exists for the whole life of the
     * activity.
     */
    private GuideListActivityController controller;
    /**
     * Stays null until the first initAdapter call, which is why every place that notifies it
     * checks for null first.
     */
    private GuideAdapter adapter;
    /**
     * Handed straight to the adapter, so clearing or appending here changes what the RecyclerView
     * shows as soon as the adapter is notified.
     */
    private List<User> guidelist;

    /**
     * Load-more sets this to the number of guides already loaded, so it works as an offset: with
     * 20 guides shown it becomes 20, and a refresh or a new filter puts it back to 0.
     */
    private int page = 0;//页码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_guidelist);
        super.onCreate(savedInstanceState);
        controller = new GuideListActivityController(this);
        ButterKnife.bind(this);
        // The spot label is only filled when the extra is present; otherwise the view keeps the
        // text from its layout.
        if (getIntent().getStringExtra(SPOTNAME) != null) {
            tvFilterSpot.setText(getIntent().getStringExtra(SPOTNAME));
        }
        titlebar.setTitleText(getResources().getString(R.string.home_module_findguide));
        titlebar.setOnItemClickListener(this);
        TitleBarView.RightItem item = new TitleBarView.RightItem();
        item.normal = R.mipmap.icon_shenqing;
        item.pressed = R.mipmap.icon_shenqing;
        item.checked = R.mipmap.icon_shenqing;
        titlebar.setRightItem(item);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The container that holds the filter and city fragments starts hidden.
        idContainer.setVisibility(View.GONE);
        if (guidelist == null) guidelist = new ArrayList<>();
        filterFragment = FilterFragment.newInstance(true, true);
        // Attaching the frame listener means confirming a filter runs the reload built in
        // setOnFrameClick.
        filterFragment.setFrameOnClick(setOnFrameClick());
        // The first load runs with page 0 and whatever spot, country and filter values are set at
        // this point.
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guidelist;
    }

    @Override
    protected void setSpotIdorCountryId() {
        // Only a non-null, non-empty extra overwrites spot_id or country_id; an absent or empty
        // extra leaves the field as it was.
        if (getIntent().getStringExtra(SPOTID) != null && !getIntent().getStringExtra(SPOTID)
                .equals("")) {
            spot_id = getIntent().getStringExtra(SPOTID);
        }
        if (getIntent().getStringExtra(COUNTRYID) != null && !getIntent().getStringExtra
                (COUNTRYID).equals("")) {
            country_id = getIntent().getStringExtra(COUNTRYID);
        }
    }

    @Override
    protected int FilterSpotTextView() {
        return R.id.tv_filter_spot;
    }

    @Override
    protected int ContainerViewId() {
        return R.id.id_container;
    }


    @Override
    protected View.OnClickListener setOnFrameClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = filterFragment.getFilterSex();
                filter_by_language = filterFragment.getFilterLanguage();
                is_car = filterFragment.getFilterCar();
                // Paging is reset and the list emptied before the fetch, so results for the new
                // filter are not appended after the old ones; notifying the adapter first keeps it
                // from pointing at rows that no longer exist.
                page = 0;
                fm.beginTransaction().hide(filterFragment).commit();
                idContainer.setVisibility(View.GONE);
                guidelist.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        };
    }

    @Override
    protected void getData() {
        controller.looking_guide(page, spot_id, sex, filter_by_language, country_id, is_car);
    }

    /**
     * Acts on the user it is given: an is_guide_auth of 0, 2 or 3 opens EditProfileActivity in
     * guide-application mode with the user as JSON, and any other value only shows the toast.
     */
    public void getSuccess(User user) {
        //申请成为导游
        if (user.is_guide_auth == 0 || user.is_guide_auth == 2 || user.is_guide_auth == 3) {
            startActivity(new Intent(this, EditProfileActivity.class)
                    .putExtra("guide_auth", true)
                    .putExtra("userinfo", GsonUtil.toJson(user)));
        } else {
            //认证中
            showToast(getResources().getString(R.string.mine_toast_authing));
        }

    }

    @Override
    protected void listClear() {
        page = 0;
        guidelist.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends instead of replacing, so clearing the list has to happen before the fetch. The
     * adapter and its click listener are made on the first call only; later calls just notify it.
     */
    public void initAdapter(List<User> userList) {
        guidelist.addAll(userList);
        if (adapter == null) {
            adapter = new GuideAdapter(this, R.layout.item_guide_view, guidelist);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The listener reads guidelist at click time, so the tapped position is looked
                    // up in the list as it is now and its user_id is sent as GUIDE_ID.
                    startActivity(new Intent(GuideListActivity.this, HomePage_guide_Activity.class)
                            .putExtra(HomePage_guide_Activity.GUIDE_ID, guidelist.get(position)
                                    .user_id));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int
                        position) {
                    return false;
                }


            });
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBack() {
        onBackPressed();
    }


    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton btn) {
        // An empty stored userId means nobody is logged in and the login screen opens instead of
        // the controller request.
        if (SharePreferenceUtil.getPrefString("userId", "").equals
                ("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            controller.get_user_info();
        }
    }


    /**
     * Only stops the refresh animation; the reload itself starts in onRefreshPulStateChange when
     * the pull reaches START.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.finishRefresh();
    }


    /**
     * Only stops the load-more animation; the next fetch is started in onLoadmorePullStateChange.
     */
    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int pullState) {
        switch (pullState) {
            // A refresh restarts from offset 0 with an empty list, so the fetched users replace
            // what was shown.
            case SHSwipeRefreshLayout.START:
                page = 0;
                guidelist.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int pullState) {
        switch (pullState) {
            case SHSwipeRefreshLayout.START:
                //加载数据
                page = guidelist.size();//页码
                getData();
                break;
            default:
                break;
        }
    }


    @OnClick({R.id.rl_filter, R.id.rl_filter_spot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_filter://筛选
                // CheckFilter gets the clicked button's fragment as its first argument and the
                // other fragment as its second, so the city button swaps the order.
                CheckFilter(filterFragment, selectCityFragment);
                break;
            case R.id.rl_filter_spot://目的地
                CheckFilter(selectCityFragment, filterFragment);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown runs.
        controller.destroy();
        super.onDestroy();
    }
}
