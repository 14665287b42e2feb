/*
 * Shows the user's orders in tabs, one OrderListFragment per tab, titled and filtered by two
 * parallel resource arrays, with an intent extra choosing tourist or guide orders. initViewPage
 * sets up the tab arrays, then the adapter, then links the TabLayout with the ViewPager. The
 * adapter keeps each fragment it creates or restores so that refresh can reach all of them. A
 * receiver registered in onCreate and unregistered in onDestroy refreshes every kept fragment when
 * OrderDetailsActivity sends UPDATEORDER_RECEIVED_ACTION.
 */
package com.soldevik.travel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.fragment.OrderListFragment;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的订单列表
 */
public class OrderListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    /**
     * Intent extra key choosing tourist (0, the default) or guide orders; it sets the title and is
     * passed to each fragment.
     */
    public static final String LOOK_TYPE= "look_type";
    public static final int LOOK_TYPE_TOURIST= 0;
    public static final int LOOK_TYPE_GUIDE= 1;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private String tabtext[];
    private int tabid[];
    private MypageAdapter adapter;
    private MyReceiver myReceiver;
    /**
     * Action of the local broadcast that asks the list to reload.
     */
    public static final String UPDATEORDER_RECEIVED_ACTION = "COM.ADK.TRAVEL.UPDATEORDER_RECEIVED_ACTION";

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception raised while refreshing is logged and does not escape onReceive.
            try {
                String action = intent.getAction();
                if (UPDATEORDER_RECEIVED_ACTION.equals(action)) {
                    Logger.i("接收到更新订单列表");
                    refreshAllChildFragment();
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        ButterKnife.bind(this);
        registerMessageReceiver();
        // An absent extra counts as tourist, so only LOOK_TYPE_GUIDE switches to the guide title.
        if(getIntent().getIntExtra(LOOK_TYPE,LOOK_TYPE_TOURIST) == LOOK_TYPE_TOURIST){
            titlebar.setTitleText(getResources().getString(R.string.title_order));
        }else{
            titlebar.setTitleText(getResources().getString(R.string.title_guideorder));
        }
        titlebar.setOnItemClickListener(this);
        initViewPage();
    }

    private void initViewPage(){
        // tabtext must be set before the adapter is built, since its constructor and getCount read
        // it; tabid[i] is the filter for tab i.
        tabtext = getResources().getStringArray(R.array.order_list_tab_sort);
        tabid = getResources().getIntArray(R.array.order_list_tab_sort_id);
        adapter = new MypageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of tab count minus one keeps every page alive, so all fragments stay in the
        // adapter's list: with 4 tabs the limit is 3.
        viewPager.setOffscreenPageLimit(tabtext.length - 1);
        // Titles are set before setupWithViewPager, which reads getPageTitle to label the tabs.
        adapter.setTabTitle(tabtext);
        tabLayout.setupWithViewPager(viewPager);
        // These listeners keep the tab indicator and the pager in step in both directions.
        TabLayout.TabLayoutOnPageChangeListener mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(mPageChangeListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Pager adapter creating one fragment per tab and remembering them in fragments for refresh.
     */
    private class MypageAdapter extends FragmentStatePagerAdapter {

        private List<OrderListFragment> fragments;
        private String text[];

        public MypageAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<OrderListFragment>(tabtext.length);
        }

        public void setTabTitle(String tab[]){
            text = tab;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment gets the look type from the intent and that tab's filter id.
            OrderListFragment orderListFragment = OrderListFragment.newInstance(getIntent().getIntExtra(LOOK_TYPE, LOOK_TYPE_TOURIST), tabid[position]);
            fragments.add(orderListFragment);
            return orderListFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored from saved state do not pass through getItem; they are kept here.
            OrderListFragment orderListFragment = (OrderListFragment) super.instantiateItem(container, position);
            // contains stops a fragment that went through getItem from being added twice.
            if (!fragments.contains(orderListFragment)) fragments.add(orderListFragment);
            return orderListFragment;
        }

        @Override
        public int getCount() {
            return tabtext.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a
            // change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return text[position];
        }

        /**
         * Asks every remembered fragment to reload its orders.
         */
        public void refresh() {
            for (OrderListFragment fragment : fragments) {
                fragment.refresh();
            }
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            OrderListFragment fragment = fragmentList.get(position);
            fragment.getData();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    private List<OrderListFragment> fragmentList;

    /**
     * Does nothing until initViewPage has built the adapter.
     */
    public void refreshAllChildFragment() {
        if (adapter != null) {
            adapter.refresh();
        }
    }
    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app through it,
     * such as those from OrderDetailsActivity, arrive.
     */
    public void registerMessageReceiver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(UPDATEORDER_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }
}
