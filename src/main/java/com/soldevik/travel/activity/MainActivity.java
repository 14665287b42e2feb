/*
 * Hosts four tab fragments in main_container, kept in the same order in tabs, fragments and
 * newTab: 0 home, 1 spot, 2 translate, 3 mine. showTab hides the current fragment and then shows
 * the target, or adds it the first time, in one transaction. It then updates the tab highlight and
 * current. A local broadcast of the profile-change action reloads the Mine tab's header while the
 * activity is alive.
 */
package com.soldevik.travel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.fragment.HomeFragment;
import com.soldevik.travel.fragment.MineFragment;
import com.soldevik.travel.fragment.SpotFragment;
import com.soldevik.travel.fragment.TranslateFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 主页：首页、目的地、翻译、我的 四个标签
 */
public class MainActivity extends AbstractActivity {

    /**
     * Sent after the user's profile changes; the Mine tab reloads its header from the prefs.
     */
    public static final String UPDATEUSER_RECEIVED_ACTION = "COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION";

    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_spot)
    TextView tabSpot;
    @BindView(R.id.tab_translate)
    TextView tabTranslate;
    @BindView(R.id.tab_mine)
    TextView tabMine;

    /**
     * Indexed in step with fragments, so onTabClicked's index is the fragment index.
     */
    private TextView[] tabs;
    /**
     * A tab's fragment is created the first time the tab is shown, then hidden and shown again.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Until the Mine tab has been opened its fragment does not exist, and the broadcast is
            // ignored.
            if (fragments[3] != null) {
                ((MineFragment) fragments[3]).initUserinfo();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        tabs = new TextView[]{tabHome, tabSpot, tabTranslate, tabMine};
        // Registered here and unregistered in onDestroy, so the Mine tab is refreshed even while
        // another screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(userReceiver, new IntentFilter(UPDATEUSER_RECEIVED_ACTION));
        showTab(0);
    }

    @OnClick({R.id.tab_home, R.id.tab_spot, R.id.tab_translate, R.id.tab_mine})
    public void onTabClicked(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Views are compared by identity to find the tapped tab's index.
            if (tabs[i] == view) showTab(i);
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing, so the Spot tab does not reload on a repeat
        // tap.
        if (index == current) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0) transaction.hide(fragments[current]);
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow runs the transaction at once, so a newly added Spot fragment is attached
        // before initData below is called on it.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) tabs[i].setSelected(i == index);
        current = index;
        // The Spot tab loads its places only when it is shown.
        if (index == 1) ((SpotFragment) fragments[1]).initData();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return SpotFragment.newInstance();
            case 2:
                return TranslateFragment.newInstance();
            default:
                // The default branch covers index 3, the Mine tab.
                return MineFragment.newInstance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userReceiver);
    }
}
