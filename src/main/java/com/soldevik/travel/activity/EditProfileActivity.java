/*
 * Runs the profile editing screen, showing one or two fragment pages depending on the stored user
 * type and the GUIDE_AUTH intent extra. onCreate binds the views and, when a "userinfo" JSON extra
 * is present, initData builds the page list and hands it to the pager. The submit button copies
 * the second page's fields onto the first page's User and passes it to the controller, either to
 * save it or, after validation, for guide authorization. updateSuccess writes the result,
 * broadcasts a local update action, and then either moves to the second page or closes the screen.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.EditProfileActivityController;
import com.soldevik.travel.fragment.EditProfileBasicsFragment;
import com.soldevik.travel.fragment.EditProfileMoreFragment;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.OSSClientFactory;
import com.soldevik.travel.tools.OssImageUtil;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.StringUtils;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class EditProfileActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    /**
     * Intent extra key; when true, the two-page layout is used even for a tourist.
     */
    public static final String GUIDE_AUTH = "guide_auth";
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Filled once by initData and shared with the pager adapter; index 0 is always the basics
     * fragment, and index 1 holds the extra fragment only in two-page mode.
     */
    private List<Fragment> fragmentList;
    private String[] tabtext = new String[2];
    private EditProfileActivityController controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and released in onDestroy.
        controller = new EditProfileActivityController(this);
        setContentView(R.layout.activity_editprofile);
        // Views must be bound before the title bar and the other fields are touched below.
        ButterKnife.bind(this);
        fragmentList = new ArrayList<Fragment>();
        titlebar.setTitleText(getResources().getString(R.string.title_EditProfile));
        titlebar.setOnItemClickListener(this);
        OSSClientFactory.getInstance(); // 初始化 OssService
        // Without this extra, fragmentList stays empty and the pager gets no adapter, but the
        // submit handler reads index 0, so it depends on the list being filled here.
        if (getIntent().getStringExtra("userinfo") != null)
            initData(GsonUtil.fromJson(getIntent().getStringExtra("userinfo"), User.class));
    }

    /**
     * Right-side title bar items have no action on this screen.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton iv) {

    }

    /**
     * Picks the layout: a tourist without the GUIDE_AUTH flag gets one page with the tabs hidden,
     * and any other case gets two pages with the button reading "next". Calling this more than
     * once would append more fragments to the same list.
     */
    public void initData(User user) {
        Boolean isAuth = getIntent().getBooleanExtra(GUIDE_AUTH, false);
        // Falls back to the tourist type when no value is stored.
        int user_type = SharePreferenceUtil.getPrefInt("userType", Constant.USER_TYPE_TOURIST);

        if (user_type == Constant.USER_TYPE_TOURIST && !isAuth) {
            tabLayout.setVisibility(View.GONE);
            fragmentList.add(EditProfileBasicsFragment.newInstance(user));
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            btnSubmit.setText(getResources().getString(R.string.editprofile_btn_next));
            fragmentList.add(EditProfileBasicsFragment.newInstance(user));
            fragmentList.add(EditProfileMoreFragment.newInstance(user));
        }
        initViewPage();
    }

    /**
     * Both titles are always set, but the adapter shows only as many tabs as fragmentList has
     * pages.
     */
    private void initViewPage() {
        tabtext[0] = getResources().getString(R.string.editprofile_tourist_info);
        tabtext[1] = getResources().getString(R.string.editprofile_guide_info);
        MypageAdapter mypageAdapter = new MypageAdapter(getSupportFragmentManager(), fragmentList);
        mypageAdapter.setTabTitle(tabtext);
        viewPager.setAdapter(mypageAdapter);

        // Creates the tabs from the adapter's page titles, so the adapter must be attached first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), false);
                // The button reads "next" only on the first of two visible pages; on the last
                // page, or in single-page mode, it reads "ok".
                if (tab.getPosition() == 0 && tabLayout.getVisibility() == View.VISIBLE) {
                    btnSubmit.setText(getResources().getString(R.string.editprofile_btn_next));
                } else {
                    btnSubmit.setText(getResources().getString(R.string.editprofile_btn_ok));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores the saved user as JSON under "userdata" in the launching intent and returns RESULT_OK
     * to the caller.
     */
    public void updateSuccess(User u) {
        Intent i = getIntent();
        i.putExtra("userdata", GsonUtil.toJson(u));
        setResult(RESULT_OK, i);

        // The broadcast carries no extras, so receivers must reload the user data themselves.
        Intent intent1 = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

        // Uses the same test as the button label. For example, after a save from tab 0 of two
        // pages, the pager moves to page 1 instead of closing the screen.
        if (tabLayout.getSelectedTabPosition() == 0 && tabLayout.getVisibility() == View.VISIBLE) {
            viewPager.setCurrentItem(1);
        } else {
            finish();
        }
    }

    /**
     * 删除将修改的图片
     */
    private void deleteImg() {
        EditProfileBasicsFragment editProfileBasicsFragment = (EditProfileBasicsFragment) fragmentList.get(0);
        User user = editProfileBasicsFragment.getUser();
        if (fragmentList.size() > 1) {
            EditProfileMoreFragment editProfileMoreFragment = (EditProfileMoreFragment) fragmentList.get(1);
            User moreuser = editProfileMoreFragment.getUser();
            user.realname = moreuser.realname;
            user.jobs = moreuser.jobs;
            user.hometown = moreuser.hometown;
            user.city_id = moreuser.city_id;
            user.city_name = moreuser.city_name;
            user.id_card_one = moreuser.id_card_one;
            user.id_card_two = moreuser.id_card_two;
            user.passport = moreuser.passport;
            user.drivers_license_one = moreuser.drivers_license_one;
            user.diploma = moreuser.diploma;
            Logger.i("user:" + GsonUtil.toJson(user));

            if (!user.avatar.equals("default/default.png")) {
                OssImageUtil.deletePic(user.avatar, null);
            }
            OssImageUtil.deletePic(user.avatar, null);
        } else {
            Logger.i("user:" + GsonUtil.toJson(user));
        }


    }

    /**
     * Builds one User from the page fragments and chooses between a plain save and a guide
     * authorization request.
     */
    @OnClick({R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:

                EditProfileBasicsFragment editProfileBasicsFragment = (EditProfileBasicsFragment) fragmentList.get(0);
                User user = editProfileBasicsFragment.getUser();
                // In two-page mode, the second page's fields overwrite the matching fields of the
                // first page's User, so the request carries both pages.
                if (fragmentList.size() > 1) {
                    EditProfileMoreFragment editProfileMoreFragment = (EditProfileMoreFragment) fragmentList.get(1);
                    User moreuser = editProfileMoreFragment.getUser();
                    user.realname = moreuser.realname;
                    user.jobs = moreuser.jobs;
                    user.hometown = moreuser.hometown;
                    user.city_id = moreuser.city_id;
                    user.city_name = moreuser.city_name;
                    user.id_card_one = moreuser.id_card_one;
                    user.id_card_two = moreuser.id_card_two;
                    user.passport = moreuser.passport;
                    user.drivers_license_one = moreuser.drivers_license_one;
                    user.diploma = moreuser.diploma;
                    user.is_car =moreuser.is_car;
                    // From the first of two tabs, the merged user is saved without any validation.
                    if (tabLayout.getSelectedTabPosition() == 0 && tabLayout.getVisibility() == View.VISIBLE) {
                        Logger.i("user:" + GsonUtil.toJson(user));
                        controller.save_user_info(user);
                    } else {
                        Logger.i("user:" + GsonUtil.toJson(user));
                        // Checks run in order: basic fields with a non-default avatar, then the
                        // extra-page fields, then the documents. Each failure shows a toast, and
                        // break leaves the switch without sending a request.
                        if (!isCheckNull(user.avatar) && !user.avatar.equals("default/default.png")
                                && !isCheckNull(user.photo) && !isCheckNull(user.nickname) && !isCheckNull(user.sex)
                                && !isCheckNull(user.age) && !isCheckNull(user.language)) {

                            if (!isCheckNull(user.realname) && !isCheckNull(user.jobs) && !isCheckNull(user.hometown)
                                    && !isCheckNull(user.city_id) && !isCheckNull(user.is_car)) {

                                // Identity needs both ID card sides or a passport. For example,
                                // card one set, card two empty and no passport gives hint1.
                                if (isCheckNull(user.id_card_one) || isCheckNull(user.id_card_two)) {
                                    if (isCheckNull(user.passport)) {
                                        showToast(getResources().getString(R.string.editprofile_identification_hint1));
                                        break;
                                    }
                                }

                                // At least one of driver's license or diploma is required.
                                if (isCheckNull(user.drivers_license_one) && isCheckNull(user.diploma)) {
                                    showToast(getResources().getString(R.string.editprofile_identification_hint2));
                                    break;
                                }

                                controller.guide_auth(user);
                            } else {
                                showToast(getResources().getString(R.string.editprofile_isNull));
                            }

                        } else {
                            showToast(getResources().getString(R.string.editprofile_isNull1));
                        }
                    }
                } else {
                    // In single-page mode, the basics are saved with no validation.
                    Logger.i("user:" + GsonUtil.toJson(user));
                    controller.save_user_info(user);
                }

                break;
        }

    }

    /**
     * 检测是否为空
     */
    private boolean isCheckNull(String s1) {
        Logger.i(s1);
        // Counts the value as missing when StringUtils.getString yields an empty string.
        return StringUtils.getString(s1).equals("") ? true : false;
    }

    /**
     * Zero counts as missing for numeric fields.
     */
    private boolean isCheckNull(int i) {
        return i == 0 ? true : false;
    }

    /**
     * Pages over the same fragmentList the activity fills, so the page count follows that list.
     */
    private class MypageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private String[] tabtext;

        public void setTabTitle(String[] tabtext) {
            this.tabtext = tabtext;
        }

        public MypageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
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
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping the old fragments.
            return FragmentStatePagerAdapter.POSITION_NONE; // 刷新FragmentAdapter
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array has two entries, so positions beyond 1 have no title.
            return tabtext[position];
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the controller before the activity's own teardown.
        controller.destroy();
        super.onDestroy();
    }
}
