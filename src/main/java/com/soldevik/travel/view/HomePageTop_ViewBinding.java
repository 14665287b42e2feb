/*
 * Binds HomePageTop's views for ButterKnife. The constructor finds every bound id under a source
 * view and assigns the view to HomePageTop's matching field with the declared type. unbind clears
 * those fields again and can run only once.
 */
package com.soldevik.travel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomePageTop_ViewBinding implements Unbinder {
    /**
     * Held until unbind. It is set to null there, and that null is how a second unbind is
     * detected.
     */
    private HomePageTop target;

    @UiThread
    public HomePageTop_ViewBinding(HomePageTop target) {
        // When no separate source is given, the target itself is the root that the ids are
        // searched under.
        this(target, target);
    }

    @UiThread
    public HomePageTop_ViewBinding(HomePageTop target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another class. The
        // quoted text names the field in that error, so it should match the field it describes.
        target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", SimpleDraweeView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        // The layout must hold a LinearLayout at this id, and likewise at every id bound as
        // LinearLayout below. Otherwise the cast fails while HomePageTop is being constructed.
        target.rlUserinfo = Utils.findRequiredViewAsType(source, R.id.rl_userinfo, "field 'rlUserinfo'", LinearLayout.class);
        target.tvGuideNickname = Utils.findRequiredViewAsType(source, R.id.tv_guide_nickname, "field 'tvGuideNickname'", TextView.class);
        target.tvGuideCity = Utils.findRequiredViewAsType(source, R.id.tv_guide_city, "field 'tvGuideCity'", TextView.class);
        target.tvGuideLanguage = Utils.findRequiredViewAsType(source, R.id.tv_guide_language, "field 'tvGuideLanguage'", TextView.class);
        target.rlGuideinfo = Utils.findRequiredViewAsType(source, R.id.rl_guideinfo, "field 'rlGuideinfo'", LinearLayout.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        target.llAttribute = Utils.findRequiredViewAsType(source, R.id.ll_attribute, "field 'llAttribute'", LinearLayout.class);
        target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
        target.tvTag2 = Utils.findRequiredViewAsType(source, R.id.tv_tag2, "field 'tvTag2'", TextView.class);
        target.tvIntro2 = Utils.findRequiredViewAsType(source, R.id.tv_intro2, "field 'tvIntro2'", TextView.class);
        target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
        target.tvTag3 = Utils.findRequiredViewAsType(source, R.id.tv_tag3, "field 'tvTag3'", TextView.class);
        target.tvIntro3 = Utils.findRequiredViewAsType(source, R.id.tv_intro3, "field 'tvIntro3'", TextView.class);
        target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
        target.tvTag4 = Utils.findRequiredViewAsType(source, R.id.tv_tag4, "field 'tvTag4'", TextView.class);
        target.tvIntro4 = Utils.findRequiredViewAsType(source, R.id.tv_intro4, "field 'tvIntro4'", TextView.class);
        target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll4, "field 'll4'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageTop target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before clearing the fields, so it no longer holds
        // the target either.
        this.target = null;

        // Every field set in the constructor is nulled here. Any field added there needs a
        // matching line here, or the target keeps a reference to that view.
        target.userCover = null;
        target.avatar = null;
        target.tvNickname = null;
        target.tvSex = null;
        target.tvAge = null;
        target.rlUserinfo = null;
        target.tvGuideNickname = null;
        target.tvGuideCity = null;
        target.tvGuideLanguage = null;
        target.rlGuideinfo = null;
        target.tvTag = null;
        target.tvIntro = null;
        target.llAttribute = null;
        target.ll1 = null;
        target.tvTag2 = null;
        target.tvIntro2 = null;
        target.ll2 = null;
        target.tvTag3 = null;
        target.tvIntro3 = null;
        target.ll3 = null;
        target.tvTag4 = null;
        target.tvIntro4 = null;
        target.ll4 = null;
    }
}
