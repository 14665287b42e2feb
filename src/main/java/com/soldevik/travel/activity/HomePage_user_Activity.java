/*
 * Shows a user's personal home page. onCreate reads the tourist id from the launching intent and
 * asks HomePage_user_ActivityController to load that user. When the id matches the "userId" stored
 * in preferences, the title bar also shows an edit label. getSuccess keeps the loaded User and
 * swaps a HomePageAboutTAFragment into the container. The title bar's right click opens
 * EditProfileActivity with that user as JSON, and the edited user that comes back goes through
 * getSuccess again.
 */
package com.soldevik.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.controller.HomePage_user_ActivityController;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomePage_user_Activity extends AbstractActivity implements TitleBarView.OnItemClickListener
        , SHSwipeRefreshLayout.SHSOnRefreshListener
        , TitleBarView.OnRightClickListener {
    public static final String TOURIST_ID = "tourist_id";

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    private HomePage_user_ActivityController controller;
    private FragmentManager fragmentManager;

    /**
     * Request code that ties the result handled in onActivityResult to the edit screen started by
     * onRightClick.
     */
    private final int REQUESTCODE_EDITUSER = 1101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_user);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        controller = new HomePage_user_ActivityController(this);
        titlebar.setOnItemClickListener(this);
        titlebar.setTitleText(getResources().getString(R.string.title_personalHomepage));
        titlebar.setOnRightClickListener(this);
        // Without this extra nothing is loaded, so user stays null and onRightClick does nothing.
        if (getIntent().getStringExtra(TOURIST_ID)!=null){
            controller.get_user_info(getIntent().getStringExtra(TOURIST_ID));
            if (getIntent().getStringExtra(TOURIST_ID).equals(SharePreferenceUtil.getPrefString("userId", ""))){
                titlebar.setRightText(getResources().getString(R.string.edit));
            }
        }

    }

    /**
     * Last user shown; null until getSuccess first runs, and replaced by the edited copy when the
     * edit screen returns one.
     */
    private User user;
    public void getSuccess(User user){
        this.user = user;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.id_container, HomePageAboutTAFragment.newInstance(this.user.user_id,user));
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, which can happen when the result arrives on return from the edit screen.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshPulStateChange(float percent, int state) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadmorePullStateChange(float percent, int state) {

    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only an OK result for the edit request is handled: the "userdata" extra is
                // parsed back into a User and redrawn through getSuccess.
                case REQUESTCODE_EDITUSER:
                    if (data!=null){
                        user = GsonUtil.fromJson(data.getStringExtra("userdata"),User.class);
                        getSuccess(user);
                    }else {
                        Logger.i("data==null");
                    }

                    break;
            }
        }
    }
    @Override
    public void onRightClick() {
        // Does nothing until a user has been loaded.
        if (user!=null)
            startActivityForResult(new Intent(HomePage_user_Activity.this, EditProfileActivity.class)
                    .putExtra("userinfo", GsonUtil.toJson(user)),REQUESTCODE_EDITUSER);
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity itself is torn down.
        controller.destroy();
        super.onDestroy();
    }
}
