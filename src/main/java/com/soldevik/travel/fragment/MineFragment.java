/*
 * Shows the user's profile tab: a header filled from values stored in shared preferences, a login
 * prompt when no user id is stored, and a guide-only section chosen by the stored user type.
 * initUserinfo does this filling; it runs when the view is created and again after a settings
 * logout or a login result comes back to onActivityResult. Menu taps open other activities, and
 * most of them first send a user without a stored id to LoginActivity. The certification entry
 * asks MineFragmentController for the user's info, and getSuccess decides from the auth status
 * whether the profile editor opens.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.activity.CollectListActivity;
import com.soldevik.travel.activity.EditProfileActivity;
import com.soldevik.travel.activity.FollowListActivity;
import com.soldevik.travel.activity.HomePage_guide_Activity;
import com.soldevik.travel.activity.HomePage_user_Activity;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.OrderListActivity;
import com.soldevik.travel.activity.ServiceListActivity;
import com.soldevik.travel.activity.SettingActivity;
import com.soldevik.travel.activity.StoryListActivity;
import com.soldevik.travel.activity.TemplateListActivity;
import com.soldevik.travel.activity.TouristCustomizationListActivity;
import com.soldevik.travel.activity.WalletActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.MineFragmentController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.StringUtils;
import com.soldevik.travel.view.TitleBarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.sunshine.retrofit.utils.GsonUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends AbstractFragment implements TitleBarView.OnItemClickListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_userinfo)
    RelativeLayout rlUserinfo;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;
    @BindView(R.id.tv_homepage)
    TextView tvHomepage;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_story)
    TextView tvStory;
    @BindView(R.id.tv_template)
    TextView tvTemplate;
    @BindView(R.id.tv_guideorder)
    TextView tvGuideorder;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.ll_guide_view)
    LinearLayout llGuideView;
    private Activity activity;
    private String userID;
    /**
     * Distinct request codes let onActivityResult tell a return from settings apart from a return
     * from login.
     */
    private final int REQUESTCODE_SETTING = 1101;
    private final int REQUESTCODE_LOGIN = 1102;
    private MineFragmentController controller;


    public static MineFragment newInstance() {

        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        activity = getActivity();

        // Made here because onViewClicked and onDestroyView call it, so it must exist before any
        // click.
        controller = new MineFragmentController(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        //状态栏透明和间距处理
        ImmersionBar.with(this)
                .statusBarView(view)
                .init();
        titlebar.setTitleText(getResources().getString(R.string.main_tab_mine));
        titlebar.hideBack();
        // A single settings icon is the only right item, so onItemClick needs no check of which
        // item was tapped.
        List<TitleBarView.RightItem> rightItems = new ArrayList<>();
        TitleBarView.RightItem item = new TitleBarView.RightItem();
        item.normal = R.mipmap.icon_setting;
        item.pressed = R.mipmap.icon_setting;
        rightItems.add(item);
        titlebar.setRightItem(rightItems);
        titlebar.setOnItemClickListener(this);

        // Runs on every view creation, so a recreated view reads the stored profile again.
        initUserinfo();

        //打开融云会话列表: the title bar's right text opens it when tapped
        titlebar.setRightText(getResources().getString(R.string.mine_chats));
        titlebar.setOnRightClickListener(new TitleBarView.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Opens the chat SDK's conversation list; this right-text listener is separate
                // from the icon listener, which opens settings.
                RongIM.getInstance().startConversationList(getActivity());
            }
        });
    }

    public void initUserinfo() {
        // A null default is used here, so any stored id, even an empty one, counts as logged in,
        // whereas onViewClicked tests against an empty string.
        userID = SharePreferenceUtil.getPrefString("userId", null);
        if (userID != null) {
            // With no stored type the user counts as a tourist, so the guide section stays hidden.
            if (SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE) {
                llGuideView.setVisibility(View.VISIBLE);
            } else {
                llGuideView.setVisibility(View.GONE);
            }
            rlLogin.setVisibility(View.GONE);
            rlUserinfo.setVisibility(View.VISIBLE);

            tvNickname.setText(SharePreferenceUtil.getPrefString("userNickname", ""));
            tvCountry.setText(SharePreferenceUtil.getPrefString("userCountry", ""));
            // An empty tag hides the label instead of showing a blank one.
            if (SharePreferenceUtil.getPrefString("userTag", "").equals("")) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(SharePreferenceUtil.getPrefString("userTag", ""));
            }
            // The stored avatar value is passed through TravelApi.ImageUrl and then parsed into a
            // Uri for the image view.
            avatar.setImageURI(Uri.parse(TravelApi.ImageUrl(SharePreferenceUtil.getPrefString("userAvatar", ""))));
            // Counters show the stored string after the label, with "0" when nothing is stored.
            tvFollow.setText(getResources().getString(R.string.mine_follow) + " " + SharePreferenceUtil.getPrefString("follow_count", "0"));

            // Collections appear as one number: the stored service and story counts added
            // together, each parsed with 0 as the fallback; e.g. "3" and "4" show 7.
            int collectCount = StringUtils.toInt(SharePreferenceUtil.getPrefString("service_count", "0"), 0)
                    + StringUtils.toInt(SharePreferenceUtil.getPrefString("story_count", "0"), 0);
            tvCollect.setText(getResources().getString(R.string.mine_collect) + " " + collectCount);
            tvIntegral.setText(getResources().getString(R.string.mine_integral) + " " + SharePreferenceUtil.getPrefString("coupon_count", "0"));

            //融云设置用户信息
            User user = new User();
            user.user_id = SharePreferenceUtil.getPrefString("userId", "");
            user.nickname = SharePreferenceUtil.getPrefString("userNickname", "");
            user.avatar = SharePreferenceUtil.getPrefString("userAvatar", "");
            RyAppContext.getInstance().setUserInfo(user);
        } else {
            // INVISIBLE keeps the header's space in the layout while the login prompt shows. The
            // counters are reset to 0 so no earlier user's numbers remain after a logout.
            rlUserinfo.setVisibility(View.INVISIBLE);
            rlLogin.setVisibility(View.VISIBLE);

            tvFollow.setText(getResources().getString(R.string.mine_follow) + " 0");
            tvCollect.setText(getResources().getString(R.string.mine_collect) + " 0");
            tvIntegral.setText(getResources().getString(R.string.mine_integral) + " 0");
            llGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_wallet, R.id.btn_login, R.id.tv_template, R.id.tv_follow, R.id.tv_collect, R.id.tv_order, R.id.tv_story, R.id.tv_service, R.id.tv_integral, R.id.tv_guideorder, R.id.tv_homepage, R.id.tv_certification, R.id.tv_release})
    public void onViewClicked(View view) {
        // Most entries go to LoginActivity when no userId is stored. Those redirects use
        // startActivity, so their result never reaches onActivityResult; the login's broadcast
        // refreshes the header.
        switch (view.getId()) {
            case R.id.tv_wallet://钱包
                // Each gated entry reads userId with an empty default, so both a missing id and an
                // empty id lead to the login screen.
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                }
                break;
            case R.id.tv_guideorder://导游接单
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OrderListActivity.class)
                            .putExtra("look_type", OrderListActivity.LOOK_TYPE_GUIDE));
                }
                break;
            case R.id.tv_service://导游服务
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // The same stored id is passed as the guide whose services are listed, and the
                    // two flags mark the list as the user's own.
                    startActivity(new Intent(getActivity(), ServiceListActivity.class)
                            .putExtra("service_ismine", true)
                            .putExtra("service_guide_id", SharePreferenceUtil.getPrefString("userId", ""))
                            .putExtra("ismine", true));
                }
                break;
            case R.id.tv_story://导游故事
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), StoryListActivity.class)
                            .putExtra("story_look_user_id", SharePreferenceUtil.getPrefString("userId", ""))
                            .putExtra("STORY_ismine", true));
                }
                break;
            case R.id.tv_template://定制模版
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, TemplateListActivity.class));
                }
                break;
            case R.id.tv_collect://收藏
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CollectListActivity.class));
                }
                break;
            case R.id.tv_follow://关注
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), FollowListActivity.class));
                }
                break;
            // This entry has no login check: a guide opens the guide homepage, and anyone else
            // opens the tourist one with the stored id, or with an empty id if none is stored.
            case R.id.tv_homepage:
                int user_type = SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST);
                if (user_type == Constant.USER_TYPE_GUIDE) {//导游
                    startActivity(new Intent(activity, HomePage_guide_Activity.class));
                } else {//游客 #tourist_id	游客ID
                    startActivity(new Intent(activity, HomePage_user_Activity.class).putExtra("tourist_id",
                            SharePreferenceUtil.getPrefString("userId", "")));
                }
                break;
            case R.id.btn_login://登录
                // Only this entry starts login for a result, so its outcome comes back to
                // onActivityResult under REQUESTCODE_LOGIN.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_LOGIN);
                break;
            case R.id.tv_certification://申请认证
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Asks the controller for the user's info instead of deciding from stored
                    // values; getSuccess handles a User that carries the auth status.
                    controller.get_user_info();
                }
                break;
            case R.id.tv_order://游客订单
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OrderListActivity.class)
                            .putExtra("look_type", OrderListActivity.LOOK_TYPE_TOURIST));
                }
                break;
            case R.id.tv_integral://积分
                // When logged in, this entry opens nothing.
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.tv_release://定制发布
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), TouristCustomizationListActivity.class)
                            .putExtra("isminelist", true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请认证
     */
    public void getSuccess(User user) {
        // Statuses 0, 2 and 3 open the profile editor in guide-auth mode, with the user passed
        // along as JSON; any other value, such as 1, only shows the in-progress toast.
        if (user.is_guide_auth == 0
                || user.is_guide_auth == 2
                || user.is_guide_auth == 3) {
            startActivity(new Intent(getActivity(), EditProfileActivity.class)
                    .putExtra("guide_auth", true)
                    .putExtra("userinfo", GsonUtil.toJson(user)));
        } else {
            showToast(getResources().getString(R.string.mine_toast_authing));
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
        // Opened for a result so that a logout inside settings can clear the header on return.
        startActivityForResult(new Intent(activity, SettingActivity.class), REQUESTCODE_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled screen, leave the header as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_SETTING://设置
                    if (data != null) {
                        // Only a loginout extra of true refreshes the header; a result without the
                        // extra reads as false and changes nothing.
                        boolean isloginout = data.getBooleanExtra("loginout", false);
                        if (isloginout) {
                            Logger.i("退出登录");
                            initUserinfo();
                        }
                    } else {
                        Logger.i("data==null");
                    }
                    break;
                case REQUESTCODE_LOGIN://登录
                    if (data != null) {
                        // Login follows the same rule: the header is refilled only when the login
                        // extra is true.
                        boolean islogin = data.getBooleanExtra("login", false);
                        if (islogin) {
                            Logger.i("登录成功");
                            initUserinfo();
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Releases the controller before calling the base class's view teardown.
        controller.destroy();
        super.onDestroyView();
    }
}
