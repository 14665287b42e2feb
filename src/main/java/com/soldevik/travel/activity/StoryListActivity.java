/*
 * Lists stories in a RecyclerView with swipe refresh and load-more, using the filters it inherits
 * from AbstractSelectCityActivity. Intent extras choose whose stories to show, whether to show the
 * collected list, and whether to hide the filter bar. getData sends the page offset and every
 * filter field to StoryListActivityController, which delivers results to initAdapter; that method
 * appends them to storyList and refreshes the adapter. Each reload sets page to 0 and clears the
 * list before fetching. Load-more sets page to the current item count, so page is an item offset,
 * not a page number.
 */
package com.soldevik.travel.activity;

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
import com.soldevik.travel.adapter.StoryAdapter;
import com.soldevik.travel.api.data.Story;
import com.soldevik.travel.controller.StoryListActivityController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StoryListActivity extends AbstractSelectCityActivity implements TitleBarView.OnItemClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener, TitleBarView.OnRightClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.rl_filter_spot)
    RelativeLayout rlFilterSpot;
    @BindView(R.id.rl_filter)
    RelativeLayout rlFilter;

    /**
     * @Fields STORY_ISMINE : 是否是自己分享
     */

    public static final String STORY_ISMINE = "STORY_ismine";
    /**
     * @Fields STORY_COLLECTLIST : 是否是我收藏的
     */

    public static final String STORY_COLLECTLIST = "story_collectlist";

    /**
     * Extra key for the user whose stories are listed; without it look_user_id stays "0".
     */
    public static final String STORY_LOOK_USER_ID = "story_look_user_id";
    private List<Story> storyList = new ArrayList<>();
    private StoryAdapter adapter;
    private StoryListActivityController controller;
    /**
     * Offset of the first story to request. For example, after 20 stories have loaded, load-more
     * requests with page 20.
     */
    private int page = 0;
    /**
     * Request code for the story editor; a RESULT_OK under this code reloads the list.
     */
    private final int REQUESTCODE_REFRESH = 1101;
    /**
     * Both stay "0" unless the matching intent extra is present.
     */
    private String look_user_id = "0", collectlist = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_servicelist;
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
        // Applying the filter reads sex and language from the filter fragment and hides it and its
        // container. It then empties the list and fetches again from offset 0.
        return new View.OnClickListener() {
            public void onClick(View v) {
                sex = filterFragment.getFilterSex();
                filter_by_language = filterFragment.getFilterLanguage();
                page = 0;
                fm.beginTransaction().hide(filterFragment).commit();
                idContainer.setVisibility(View.GONE);
                // The list is cleared and the adapter notified before fetching, so old rows don't
                // stay on screen and new results aren't appended after them.
                storyList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        };
    }

    @Override
    protected void getData() {
        controller.story_list(page, look_user_id, filter_by_language, spot_id, collectlist, sex, country_id);
    }

    @Override
    protected void listClear() {
        page = 0;
        storyList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before the getData call at the end of onCreate, which uses it.
        controller = new StoryListActivityController(this);
        ButterKnife.bind(this);

        titlebar.setTitleText(getResources().getString(R.string.home_module_storyshare));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);

        // Each extra replaces its default only when present; a missing extra leaves "0".
        if (getIntent().getStringExtra(STORY_LOOK_USER_ID) != null)
            look_user_id = getIntent().getStringExtra(STORY_LOOK_USER_ID);
        if (getIntent().getStringExtra(STORY_COLLECTLIST) != null)
            collectlist = getIntent().getStringExtra(STORY_COLLECTLIST);
        if (storyList == null) {
            storyList = new ArrayList<>();
        }
        // Your own stories are shown without the filter bar; any other listing shows it.
        if (getIntent().getBooleanExtra(STORY_ISMINE, false)) {
            llFilter.setVisibility(View.GONE);
        } else {
            llFilter.setVisibility(View.VISIBLE);
        }
        titlebar.setRightText(getResources().getString(R.string.add));
        titlebar.setOnRightClickListener(this);

        // First fetch, at offset 0 with the default filters.
        getData();
    }

    /**
     * Appends rather than replaces, so reload paths must clear storyList first. The adapter is
     * built once, on the first delivery, around this same list object. The STORY_ISMINE extra
     * picks the constructor that takes true; later calls only notify.
     */
    public void initAdapter(List<Story> storyList) {
        this.storyList.addAll(storyList);
        if (adapter == null) {
            if (getIntent().getBooleanExtra(STORY_ISMINE, false)) {
                adapter = new StoryAdapter(this, R.layout.item_story_view, this.storyList, true);
            } else {
                adapter = new StoryAdapter(this, R.layout.item_story_view, this.storyList);
            }
            recyclerview.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem rightItem, ImageButton imageButton) {

    }

    @OnClick({R.id.rl_filter, R.id.rl_filter_spot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_filter:
                // The filter button passes the filter fragment first, and the spot button passes
                // the select-city fragment first.
                CheckFilter(filterFragment, selectCityFragment);
                break;
            case R.id.rl_filter_spot:
                CheckFilter(selectCityFragment, filterFragment);
                break;
        }
    }

    /**
     * Only ends the spinner; the fetch itself starts in onRefreshPulStateChange when the pull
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
    public void onRefreshPulStateChange(float percent, int state) {
        switch (state) {
            // Reaching START reloads from offset 0 with a cleared list; other pull states are
            // ignored.
            case SHSwipeRefreshLayout.START:
                page = 0;
                storyList.clear();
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
    public void onLoadmorePullStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // Uses the count of stories already loaded as the next offset; with 15 stories the
                // request uses page 15.
                page = storyList.size();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        // With no stored user id, the login screen opens. Otherwise the editor opens in story mode
        // for a result.
        if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivityForResult(new Intent(StoryListActivity.this, EditServiceActivity.class).putExtra("type", EditServiceActivity.EXTRA_TYPE_STORY), REQUESTCODE_REFRESH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor, under REQUESTCODE_REFRESH, reloads the list from
        // offset 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_REFRESH) {
                page = 0;
                storyList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        }

    }
}
