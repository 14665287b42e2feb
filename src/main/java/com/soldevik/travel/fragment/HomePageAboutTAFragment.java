/*
 * Shows a user's stories as a paged vertical list, with optional header views chosen by which
 * factory made the fragment: guide info plus recent comments, a tourist cover and profile, or no
 * header for a collection list. initView decodes the JSON-encoded arguments into fields, and
 * onCreateView builds the adapter chain once and requests the first page. Results come back
 * through initAdapter, which clears or appends based on page. Pulling down sets page to 0, and
 * pulling up sets it to the current item count, so page is an item offset, not a page number. The
 * fragment also reports scroll ability and forwards flings to an outer scrollable container.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CommentListActivity;
import com.soldevik.travel.adapter.StoryAdapter;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.api.data.Story;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.controller.HomePageAboutTAFragmentController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.HomePageAboutTa;
import com.soldevik.travel.view.HomePageGuideComment;
import com.soldevik.travel.view.HomePageTop;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * Takes pull gestures from SHSwipeRefreshLayout and reports scroll state for a
 * ru.noties.scrollable parent, answering through the inner RecyclerView.
 */
public class HomePageAboutTAFragment extends AbstractFragment implements View.OnClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener, CanScrollVerticallyDelegate, OnFlingOverListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;

    private Activity activity;
    private StoryAdapter adapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private HomePageAboutTAFragmentController controller;

    private User user;
    private List<Comment> comments;
    /**
     * Created once and changed in place by initAdapter; its size is the offset for the next
     * load-more request.
     */
    private List<Story> storyList = new ArrayList<>();

    /**
     * Holds an item count: after 20 stories are shown, a load-more sends 20.
     */
    private int page = 0;//已加载条数，用作分页偏移

    /**
     * Overwritten in initView with the "userId" argument, which every factory sets.
     */
    private String look_user_id = "0";//查看的用户Id
    private String filter_by_language = "0";//用户语言
    private String spot_id = "0";//国家或城市ID
    /**
     * Stays "0" except in collection mode, where initView sets it to the stored userId; this also
     * decides whether pull gestures are on.
     */
    private String collectlist = "0";//收藏列表，0不是
    private String sex = "0";//性别筛选
    private String country_id = "0";//国家代码

    private boolean isTouristHomePageView = false;


    /**
     * Guide mode: the user and comments are JSON-encoded into the Bundle, and initView decodes
     * them.
     */
    public static HomePageAboutTAFragment newInstance(User user, String userID, List<Comment> comments) {

        HomePageAboutTAFragment fragment = new HomePageAboutTAFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user", GsonUtil.toJson(user));
        bundle.putString("userId", userID);
        bundle.putString("comments", GsonUtil.toJson(comments));
        fragment.setArguments(bundle);
        return fragment;
    }

    //游客主页获取查询用户数据
    public static HomePageAboutTAFragment newInstance(String userID, User user) {

        HomePageAboutTAFragment fragment = new HomePageAboutTAFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user", GsonUtil.toJson(user));
        bundle.putString("userId", userID);
        bundle.putBoolean("isTouristHomePageView", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Collection mode: no user is passed, so no header is added.
     */
    public static HomePageAboutTAFragment newInstance(String userID,boolean iscollectlist) {

        HomePageAboutTAFragment fragment = new HomePageAboutTAFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userID);
        bundle.putBoolean("iscollectlist", iscollectlist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_homepage_aboutta;
    }

    @Override
    protected void initView() {

        activity = getActivity();
        Bundle arguments = getArguments();

        // Not every factory sets these keys, so each decode happens only when the key is present.
        if (arguments.getString("user") != null)
            user = GsonUtil.fromJson(arguments.getString("user"), User.class);
        if (arguments.getString("comments") != null)
            comments = GsonUtil.fromJsonList(arguments.getString("comments"), Comment.class);
        if (arguments.getBoolean("iscollectlist", false))
            collectlist = SharePreferenceUtil.getPrefString("userId", "");
        // Only true is ever copied, so the field keeps its false default whenever the flag is
        // absent.
        if(arguments.getBoolean("isTouristHomePageView",false))
            isTouristHomePageView = arguments.getBoolean("isTouristHomePageView");

        this.look_user_id = arguments.getString("userId");

        if (storyList == null)
            storyList = new ArrayList<>();
        controller = new HomePageAboutTAFragmentController(this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        ButterKnife.bind(this, mRootView);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xfff5f5f5));

        swipeRefreshLayout.setOnRefreshListener(this);

        // Pull-to-refresh and load-more stay off unless initView replaced collectlist, which
        // happens only in collection mode.
        if (collectlist.equals("0"))
            swipeRefreshLayout.setRefreshEnable(false);

        //初始化adapter
        if (adapter == null) {
            adapter = new StoryAdapter(activity, R.layout.item_story_view, storyList);

            initHeaderAndFooter();
            recyclerview.setAdapter(mLoadMoreWrapper);
        }

        // Sends the current offset and the filter fields; the response is expected to reach
        // initAdapter.
        controller.story_list(page, look_user_id, filter_by_language, spot_id, collectlist, sex, country_id);

    }

    /**
     * Page 0 replaces the list, later pages are appended; the old items stay shown until then.
     */
    public void initAdapter(List<Story> lists) {
        if (page == 0)
            storyList.clear();
        storyList.addAll(lists);
        // Notifies the outermost wrapper so header and item positions are recounted together.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    private void initHeaderAndFooter() {

        // Order of additions below: guide info, then comments, then the tourist header;
        // isTouristHomePageView picks guide info or tourist header, and never both.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);

        if (user != null && !isTouristHomePageView)
            initGuideInfo();//初始化导游信息

        // An empty or missing comment list adds no comment header.
        if (comments != null && comments.size() > 0)
            initComment();//初始化评论

        if (user != null && isTouristHomePageView)
            initTouristInfo();

        mLoadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);
    }

    private void initGuideInfo() {

        HomePageAboutTa homePageAboutTa = new HomePageAboutTa(activity);
        homePageAboutTa.setUserInfo(user.avatar, user.realname, user.sex, user.age);
        homePageAboutTa.setGuideInfo(user.jobs, user.city_name, user.language, user.hometown);
        mHeaderAndFooterWrapper.addHeaderView(homePageAboutTa);

    }

    //游客主页上面部分
    private void initTouristInfo() {

        HomePageTop homePageTop = new HomePageTop(activity);
        homePageTop.setUserCover(user.photo);
        homePageTop.setUserInfo(user.avatar, user.nickname, user.sex, user.age);
        mHeaderAndFooterWrapper.addHeaderView(homePageTop);

    }

    private void initComment() {

        HomePageGuideComment homePageGuideComment = new HomePageGuideComment(activity);

        // setComment is called once for each comment in list order.
        for (Comment comment : comments) {
            homePageGuideComment.setComment(comment);
        }

        homePageGuideComment.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for the viewed user, passing type 1 and the viewed
                // user's id.
                startActivity(new Intent(activity, CommentListActivity.class).putExtra("type", 1).putExtra("id", look_user_id));
            }
        });

        mHeaderAndFooterWrapper.addHeaderView(homePageGuideComment);

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false when the list is not bound, so the outer container scrolls instead.
        return recyclerview != null && recyclerview.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // Passes the remaining fling distance y to the list as a smooth scroll.
        if (recyclerview != null)
            recyclerview.smoothScrollBy(0, y);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        // Only closes the indicator; the reload itself starts in onRefreshPulStateChange.
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int i) {
        // Acts only when the pull reaches the START state, so one gesture sends one request.
        if (i == SHSwipeRefreshLayout.START) {
            // Page 0's response replaces the list rather than appending to it (see initAdapter).
            page = 0;
            controller.story_list(page, look_user_id, filter_by_language, spot_id, collectlist, sex, country_id);
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int i) {

        if (i == SHSwipeRefreshLayout.START) {
            // Uses the number of stories already held as the offset: with 10 loaded, the request
            // starts at 10 and the results are appended.
            page = storyList.size();
            controller.story_list(page, look_user_id, filter_by_language, spot_id, collectlist, sex, country_id);
        }

    }
}
