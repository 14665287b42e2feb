/*
 * Runs the settings screen: it binds its views with ButterKnife, shows the stored invitation code,
 * and handles taps on logout, clear-cache and about. Logout asks for confirmation first. It then
 * clears the stored preferences, logs out of RongIM, returns RESULT_OK carrying a "loginout" flag
 * and finishes. Clear-cache registers a Fresco trim callback, empties the image pipeline's memory
 * and disk caches at once, and confirms with a toast.
 */
package com.soldevik.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import io.rong.imkit.RongIM;

public class SettingActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.tv_invitationCode)
    TextView tvInvitationCode;
    @BindView(R.id.tv_Loginout)
    TextView tvLoginout;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding comes after setContentView so the annotated fields can find their views; the
        // title bar call below would fail on a null field otherwise.
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_setting));
        titlebar.setOnItemClickListener(this);
        // Uses an empty string as the default, so the view is blank when no code is stored.
        tvInvitationCode.setText(SharePreferenceUtil.getPrefString("user_invitation_codee", ""));
    }

    /**
     * The about view is routed here too, but it has no case below and falls to default, so tapping
     * it does nothing in this method.
     */
    @OnClick({R.id.tv_Loginout, R.id.tv_clear_cache, R.id.about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_Loginout:
                // Only the positive button does any work; the negative button has a null listener
                // and just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_login_out))
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //清空用户信息
                                SharePreferenceUtil.clearPreference();
                                RongIM.getInstance().logout();
                                // The result reuses the intent this activity was started with and
                                // adds loginout=true, so the caller gets back its own extras plus
                                // the flag.
                                Intent intent = getIntent();
                                intent.putExtra("loginout", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).create().show();
                break;
            case R.id.tv_clear_cache:
                // Adds a new callback on every tap. The callback clears memory caches only when
                // the trim type is one of three low-memory cases.
                NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
                    @Override
                    public void trim(MemoryTrimType trimType) {
                        final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                        Logger.i("suggestedTrimRatio:" + suggestedTrimRatio);
                        Logger.i(String.format("onCreate suggestedTrimRatio : %d", suggestedTrimRatio));

                        // Matches on the suggested trim ratio rather than the enum value, so any
                        // trim type whose ratio equals one of these three also clears the caches.
                        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                    }
                });
                // Clears the caches right away, whether or not the trim callback above ever runs.
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearMemoryCaches();
                imagePipeline.clearDiskCaches();
                imagePipeline.clearCaches();
                showToast(getResources().getString(R.string.toast_clear_cache_is_ok));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack() {
        // Finishing without setResult gives the caller Android's default RESULT_CANCELED, so no
        // logout is reported.
        finish();
    }

    /**
     * Item clicks in the title bar are ignored on this screen.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem rightItem, ImageButton imageButton) {

    }
}
