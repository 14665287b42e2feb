/*
 * Shows a guide's profile page with a header, a two-tab pager for services and an about section,
 * and, when another user is viewed, a bottom bar to follow or chat. onCreate picks the mode: a
 * GUIDE_ID extra means someone else's page, while no extra loads the stored userId as the viewer's
 * own page with an edit action. The content stays invisible until getSuccess receives the user,
 * follow state and comments and builds the header and the pager from them. The scroll container
 * asks the fragment of the selected tab whether it can scroll and passes flings on to it. Edits
 * made in EditProfileActivity come back through onActivityResult, which rebuilds the header and
 * pager from the returned user and the comments saved earlier.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.controller.HomePage_guide_ActivityController;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.fragment.HomePageServiceFragment;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.StringUtils;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.HomePageTop;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 导游主页
 */

public class HomePage_guide_Activity extends AbstractActivity implements TitleBarView
        .OnItemClickListener, TitleBarView.OnRightClickListener {
    /**
     * Extra key for opening a given guide's page; GuideListActivity puts the tapped guide's
     * user_id under it.
     */
    public static final String GUIDE_ID = "guide_id";//导游的id
    /**
     * Matched in onActivityResult to recognise the return from profile editing; it only has to
     * differ from other request codes this activity uses.
     */
    private final int REQUESTCODE_EDITUSER = 1101;//编辑资料
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.homepagetop)
    HomePageTop homepagetop;
    @BindView(R.id.scrollable_layout)
    ScrollableLayout scrollableLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.btn_collect)
    ImageButton btnCollect;
    @BindView(R.id.tv_call)
    TextView tvCall;

    /**
     * Filled in initViewPage: index 0 is the service tab title and index 1 the about tab title, in
     * the same order as fragmentList.
     */
    private String[] tabtext = new String[2];//服务，关于他
    /**
     * Cleared and refilled on each initViewPage; MypageAdapter copies it, so clearing it later
     * does not change an adapter that is already set.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private HomePage_guide_ActivityController controller;
    /**
     * Comes from the extra, or else from the stored userId, whose default is an empty string.
     */
    private String guide_id;
    /**
     * True only when no GUIDE_ID extra was given; it decides the title bar's right action, whether
     * the bottom bar shows and how tall the pager is.
     */
    private boolean isMyHomePage;
    /**
     * Null until getSuccess runs; the click handlers check it before they use it.
     */
    private User user;

    /**
     * Set from the first getSuccess only and reused when the pager is rebuilt after an edit.
     */
    private List<Comment> commentlist;// 评论列表

    /**
     * Null until initViewPage runs; the scroll delegate and fling listener both check for that.
     */
    private HomePageServiceFragment homePageServiceFragment;
    private HomePageAboutTAFragment homePageAboutTAFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_guide);
        ButterKnife.bind(this);
        controller = new HomePage_guide_ActivityController(this);
        titlebar.setOnItemClickListener(this);
        titlebar.setTitleText(getResources().getString(R.string.title_personalHomepage));
        // Kept hidden until getSuccess has data to fill it.
        scrollableLayout.setVisibility(View.INVISIBLE);
        if (getIntent().getStringExtra(GUIDE_ID) != null) {
            guide_id = getIntent().getStringExtra(GUIDE_ID);
            // Visitor mode: the follow and chat bar is shown and the right icon is tagged
            // "renzheng".
            llCall.setVisibility(View.VISIBLE);//显示底部导航栏
            isMyHomePage = false;
            //右侧自定义菜单点击事件
            TitleBarView.RightItem item = new TitleBarView.RightItem();
            item.normal = R.mipmap.icon_shenqing;
            item.pressed = R.mipmap.icon_shenqing;
            item.checked = R.mipmap.icon_shenqing;
            item.tag = "renzheng";
            titlebar.setRightItem(item);
            titlebar.setOnRightClickListener(this);
        } else {
            // Own-page mode: the stored user id is loaded, the right text offers editing and the
            // bottom bar is hidden.
            guide_id = SharePreferenceUtil.getPrefString("userId",
                    "");
            //右侧文本点击事件
            titlebar.setRightText(getResources().getString(R.string.edit));
            titlebar.setOnRightClickListener(this);
            llCall.setVisibility(View.GONE);
            isMyHomePage = true;
        }
        // The one-argument call loads the page owner's info; onItemClick uses the call with no
        // argument.
        controller.get_user_info(guide_id);
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                boolean canScroll = false;
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // A tab whose fragment has not been made yet reports that it cannot scroll,
                    // which is the case before the first getSuccess.
                    canScroll = homePageServiceFragment != null && homePageServiceFragment
                            .canScrollVertically(direction);
                } else {
                    canScroll = homePageAboutTAFragment != null && homePageAboutTAFragment.canScrollVertically
                            (direction);
                }
                return canScroll;
            }
        });
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                // The fling goes to the fragment of the selected tab and is dropped if that
                // fragment is still null.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (homePageServiceFragment != null) {
                        homePageServiceFragment.onFlingOver(y, duration);
                    }
                } else {
                    if (homePageAboutTAFragment != null) {
                        homePageAboutTAFragment.onFlingOver(y, duration);
                    }
                }
            }
        });
    }


    /**
     * 获取我的资料信息
     */
    public void getSuccess(User tmpuser, int is_follow, List<Comment> clist) {
        user = tmpuser;
        // Only the first comment list is stored; later calls build the pager from clist but keep
        // the one saved first.
        if (commentlist == null) commentlist = clist;
        //设置背景图片
        homepagetop.setUserCover(user.photo);
        //导游的一些信息
        homepagetop.setGuideInfo(user.nickname, user.city_name, user.language, user.attribute);
        initViewPage(user, clist);
        scrollableLayout.setVisibility(View.VISIBLE);
        // Any is_follow other than 0 counts as followed and selects the button.
        if (is_follow == 0) {
            btnCollect.setSelected(false);
        } else {
            btnCollect.setSelected(true);
        }
    }

    public void FollowSuccess(int type) {
        // A type of 1 selects the follow button and any other value clears it; the broadcast is
        // sent either way.
        if (type == 1) {
            btnCollect.setSelected(true);
        } else {
            btnCollect.setSelected(false);
        }
        //发送个人资料编辑广播
        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * 初始化viewpage
     */
    private void initViewPage(User user, List<Comment> clist) {
        // Each call makes new fragments and a new adapter, so after an edit both tabs are built
        // from the new user.
        tabtext[0] = getResources().getString(R.string.homepage_tab_service);
        tabtext[1] = getResources().getString(R.string.homepage_tab_aboutTA);

        homePageServiceFragment = HomePageServiceFragment.newInstance(user.user_id);
        homePageAboutTAFragment = HomePageAboutTAFragment.newInstance(user, user.user_id, clist);

        fragmentList.clear();
        fragmentList.add(homePageServiceFragment);
        fragmentList.add(homePageAboutTAFragment);
        MypageAdapter adapter = new MypageAdapter(getSupportFragmentManager(), fragmentList);
        adapter.setTabTitle(tabtext);
        viewPager.setAdapter(adapter);
        //计算viewpager高度
        float viewpagerHeight = ViewUtils.getScreenHeight(this) -
                ViewUtils.getstatusBarHeight(this) - getResources().getDimension(R.dimen
                .tool_bar_height) -//tool_bar
                getResources().getDimension(R.dimen.tabLayout_height);//tabLayout_height
        //如果是访问别人主页，需要减去tabLayout_height
        if (!isMyHomePage) {
            // Example: screen 1920, status bar 60, toolbar 144, tab layout 120 gives 1596 on the
            // viewer's own page; visitors lose another 120 for 1476, in the same mode where llCall
            // is shown.
            viewpagerHeight -= getResources().getDimension(R.dimen.tabLayout_height);//tabLayout_height
        }
        Logger.i("viewpagerHeight:" + viewpagerHeight);
        // Casting to int drops any fractional part of the computed height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, (int) (viewpagerHeight));
        viewPager.setLayoutParams(layoutParams);
        tabLayout.setupWithViewPager(viewPager);
        //设置可以滑动的View
        scrollableLayout.setDraggableView(tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps to the page without a scroll animation.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //FragmentPagerAdapter -- 销毁时不会销毁fragment的实例用于重绘相同的fragment
    // FragmentStatePagerAdapter -- 销毁时销毁fragment实例
    private class MypageAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter's own copy, filled in the constructor, so later changes to the list it was
         * given do not reach it.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private String[] tabtext1;

        public MypageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }

        public void setTabTitle(String[] tabtext) {
            // Keeps a reference to the given array rather than a copy; it must be set before any
            // title is asked for, since getPageTitle indexes it directly.
            tabtext1 = tabtext;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE tells the pager that every page is gone on notifyDataSetChanged, so
            // all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Logger.i("position:" + position);
            return tabtext1[position];
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton btn) {
        // The same login check as the other actions; a logged-in user makes the controller fetch
        // user info without an id.
        if (SharePreferenceUtil.getPrefString("userId", "").equals
                ("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            controller.get_user_info();
        }
    }

    @Override
    public void onRightClick() {
        //编辑资料
        startActivityForResult(new Intent(this, EditProfileActivity.class)
                .putExtra("userinfo", GsonUtil.toJson(user))
                , REQUESTCODE_EDITUSER);
    }

    /**
     * An is_guide_auth of 0, 2 or 3 opens EditProfileActivity in guide-application mode; any other
     * value only shows the toast.
     */
    public void getSuccess_renzheng(User user) {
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

    @OnClick({R.id.btn_collect, R.id.tv_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_collect://收藏
                if (SharePreferenceUtil.getPrefString("userId", "")
                        .equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Nothing is followed before the guide's info has come.
                    if (user == null) return;
                    // Comparing the page's user_id with the stored id blocks following yourself.
                    if (user.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))) {
                        showToast(getResources().getString(R.string.toast_dont_follow_oneself));
                        return;
                    }
                    // A selected button means the guide is already followed, so the tap unfollows;
                    // otherwise it follows. This code does not change the button's state, which
                    // FollowSuccess sets.
                    if (view.isSelected()) {
                        //用户is_follow 1关注 2 取消关注
                        controller.follow(user.user_id, 2);
                        // The stored follow_count is adjusted at once and never goes below zero:
                        // "0" becomes -1 and is stored as "0", while "3" becomes "2".
                        int count = StringUtils.toInt(SharePreferenceUtil.getPrefString
                                ("follow_count", "0"), 0);
                        --count;
                        //如果减小成负数就直接归0
                        SharePreferenceUtil.putInfo("follow_count",
                                count <= 0 ? "0" : count + "");
                    } else {
                        //用户is_follow 1关注 2 取消关注
                        controller.follow(user.user_id, 1);
                        int count = StringUtils.toInt(SharePreferenceUtil.getPrefString
                                ("follow_count", "0"), 0);
                        // Example: a stored "4" becomes "5"; the zero clamp only matters when the
                        // stored count was below zero.
                        ++count;
                        SharePreferenceUtil.putInfo("follow_count", count <= 0 ?
                                "0" : count + "");
                    }
                }
                break;
            case R.id.tv_call://联系导游
                if (SharePreferenceUtil.getPrefString("userId", "")
                        .equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // A chat needs a RongIM instance and a loaded user with an id; if any of them
                    // is missing the tap does nothing.
                    if (RongIM.getInstance() != null && user != null && user.user_id != null) {
                        if (user.user_id.equals(SharePreferenceUtil.getPrefString
                                ("userId", ""))) {
                            showToast(getResources().getString(R.string.toast_cant_talk_to_yourself));
                            return;
                        }
                        // The guide's profile is put into the app context before the private chat
                        // opens with their id and nickname.
                        RyAppContext.getInstance().setUserInfo(user);
                        RongIM.getInstance().startPrivateChat(this, user.user_id, user.nickname);
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("resultCode:" + resultCode);
        // Only a RESULT_OK return for the edit request is handled; every other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_EDITUSER:
                    if (data != null) {
                        // The user is replaced by the JSON under "userdata", then the header and
                        // pager are rebuilt, the pager with the comment list saved by getSuccess.
                        user = GsonUtil.fromJson(data.getStringExtra("userdata"), User.class);
                        //设置背景图片
                        homepagetop.setUserCover(user.photo);
                        //导游的一些信息
                        homepagetop.setGuideInfo(user.nickname, user.city_name, user.language, user
                                .attribute);
                        initViewPage(user,commentlist);
                    } else {
                        Logger.i("data==null");
                    }

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown runs.
        controller.destroy();
        super.onDestroy();
    }
}
