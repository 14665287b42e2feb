/*
 * Shows the user's collections as two swipeable pages under a tab strip: page 0 holds collected
 * services and page 1 collected stories, each a fragment built by the pager adapter on demand. The
 * title bar's back arrow closes the screen, and its right items do nothing here.
 */
package com.soldevik.travel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.soldevik.travel.R;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.fragment.HomePageServiceFragment;
import com.soldevik.travel.view.TitleBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 我的收藏：服务和故事两个标签
 */
public class CollectListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectlist);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.mine_collect));
        titlebar.setOnItemClickListener(this);
        // titles drives both getCount and getPageTitle, so its order must match getItem. getItem
        // picks the service page only for position 0 and the story page for every other position,
        // so a third title would add a second story page.
        final String[] titles = {getResources().getString(R.string.home_module_service), getResources().getString(R.string.home_module_storyshare)};
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
        // getItem only for a page it has not built yet, so newInstance runs once per page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Services of any guide and stories of any author ("0"), each limited to what this user collected.
                return position == 0 ? HomePageServiceFragment.newInstance("0", true) : HomePageAboutTAFragment.newInstance("0", true);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tabs take their labels from getPageTitle, and a tap on a tab switches the pager
        // page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Required by the listener interface; this screen has no right items to handle.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
    }
}
