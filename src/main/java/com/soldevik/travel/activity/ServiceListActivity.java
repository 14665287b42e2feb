/*
 * Lists services in a RecyclerView that supports pull-to-refresh and load-more. Every load goes
 * through getData, which passes the current offset in page together with guide_id, collectlist,
 * language, spot, sex and country values to the controller's characteristic_recommend_list.
 * initAdapter appends each batch to serviceList. A refresh pull, a filter change and an OK return
 * from the editor reset page to 0 and clear the list before loading, while a load-more pull sets
 * page to the number of items already held. The title bar's add button leads guides to the editor
 * and other users to a user-info request.
 */
package com.soldevik.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.ServiceAdapter;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.ServiceListActivityController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends AbstractSelectCityActivity implements TitleBarView.OnItemClickListener,
        SHSwipeRefreshLayout.SHSOnRefreshListener ,TitleBarView.OnRightClickListener{


    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    public static final String SERVICE_GUIDE_ID = "service_guide_id";
    public static final String SERVICE_ISMINE = "service_ismine";
    public static final String SERVICE_COLLECTLIST = "service_collectlist";
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    private List<Service> serviceList = new ArrayList<>();
    private ServiceAdapter adapter;
    /**
     * Used as an item offset rather than a page number: 0 for the first batch, then
     * serviceList.size(), for example 40 after two batches of 20.
     */
    private int page = 0;
    private ServiceListActivityController controller;
    /**
     * Sent as "0" unless the launching intent supplies SERVICE_GUIDE_ID or SERVICE_COLLECTLIST; a
     * missing extra leaves the default in place.
     */
    private String guide_id = "0";
    private String collectlist = "0";
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.rl_filter)
    RelativeLayout rlFilter;
    @BindView(R.id.rl_filter_spot)
    RelativeLayout rlFilterSpot;
    public static final String ISMINE = "ismine";
    /**
     * Lets onActivityResult recognise a return from EditServiceActivity started by the add button.
     */
    private final int REQUESTCODE_REFRESH = 1101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_servicelist;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ServiceListActivityController(this);
        ButterKnife.bind(this);
        // The filter container stays hidden until a filter tab opens it.
        idContainer.setVisibility(View.GONE);
        titlebar.setTitleText(getResources().getString(R.string.home_module_service));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        Intent intent = getIntent();
        if (intent.getStringExtra(SERVICE_GUIDE_ID) != null)
            guide_id = intent.getStringExtra(SERVICE_GUIDE_ID);
        if (intent.getStringExtra(SERVICE_COLLECTLIST) != null)
            collectlist = intent.getStringExtra(SERVICE_COLLECTLIST);
        // SERVICE_ISMINE only hides the filter bar; the separate ISMINE extra decides the adapter
        // mode in initAdapter.
        if (intent.getBooleanExtra(SERVICE_ISMINE, false)) llFilter.setVisibility(View.GONE);
        else llFilter.setVisibility(View.VISIBLE);

        titlebar.setRightText(getResources().getString(R.string.add));
        titlebar.setOnRightClickListener(this);
        if (serviceList == null) serviceList = new ArrayList<>();
        getData();
    }

    @Override
    protected void setSpotIdorCountryId() {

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
        // Copies the chosen sex and language from filterFragment, hides it and its container, and
        // reloads from offset 0 with an empty list.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = filterFragment.getFilterSex();
                filter_by_language = filterFragment.getFilterLanguage();
                page = 0;

                fm.beginTransaction().hide(filterFragment).commit();
                idContainer.setVisibility(View.GONE);
                serviceList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        };
    }

    @Override
    protected void getData() {
        controller.characteristic_recommend_list(page, guide_id, filter_by_language, spot_id, collectlist, sex, country_id);
    }

    @Override
    protected void listClear() {
        page = 0;
        serviceList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so a fresh load needs serviceList cleared first. The adapter
     * is built once, with an extra true flag when ISMINE is set, and its item clicks do nothing
     * here.
     */
    public void initAdapter(List<Service> list) {
        serviceList.addAll(list);
        if (adapter == null) {
            if (getIntent().getBooleanExtra(ISMINE, false))
                adapter = new ServiceAdapter(this, R.layout.item_service_view, serviceList, false, true);
            else
                adapter = new ServiceAdapter(this, R.layout.item_service_view, serviceList, false);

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
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton view) {

    }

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
            case SHSwipeRefreshLayout.START:
                page = 0;
                serviceList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
                break;

        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int pullState) {
        switch (pullState) {
            case SHSwipeRefreshLayout.START:
                // The offset becomes the count already shown, for example 20, so the next batch
                // continues after it.
                page = serviceList.size();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
                break;

        }
    }


    @OnClick({R.id.rl_filter, R.id.rl_filter_spot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_filter:
                CheckFilter(filterFragment, selectCityFragment);
                break;
            case R.id.rl_filter_spot:
                CheckFilter(selectCityFragment, filterFragment);
                break;
        }
    }

    @Override
    public void onRightClick() {
        // An empty stored userId sends the user to login. Guides open the editor for a result, and
        // other users go through controller.get_user_info.
        if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE)
                startActivityForResult(new Intent(this, EditServiceActivity.class),REQUESTCODE_REFRESH);
            else controller.get_user_info();
        }
    }

    public void getSuccess(User user) {
        // Same rule as in ServiceDetailsActivity: values 0, 2 and 3 open guide authentication, and
        // any other value only shows the in-progress toast.
        if (user.is_guide_auth == 0 || user.is_guide_auth == 2 || user.is_guide_auth == 3) {
            startActivity(new Intent(this, EditProfileActivity.class).putExtra("guide_auth", true).putExtra("userinfo", GsonUtil.toJson(user)));
        } else {

            showToast(getResources().getString(R.string.mine_toast_authing));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the request made with REQUESTCODE_REFRESH reloads from offset 0.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_REFRESH) {
            page = 0;
            if (adapter != null) {
                serviceList.clear();
                adapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown.
        controller.destroy();
        super.onDestroy();
    }
}
