/*
 * Fills and clears the four TextView fields of a ModuleLayout by looking up their ids, the binder
 * that ButterKnife.bind uses for that class. The constructor looks each id up in the source view
 * and fails if one is missing or has another type. unbind sets the fields back to null and may be
 * called only once per binding.
 */
package com.soldevik.travel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;

public class ModuleLayout_ViewBinding implements Unbinder {
  private ModuleLayout target;

  @UiThread
  public ModuleLayout_ViewBinding(ModuleLayout target) {
    // The target is also the source, as when a view binds to the layout inflated into itself.
    this(target, target);
  }

  @UiThread
  public ModuleLayout_ViewBinding(ModuleLayout target, View source) {
    this.target = target;

    target.tvFindguide = Utils.findRequiredViewAsType(source, R.id.tv_findguide, "field 'tvFindguide'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvStoryshare = Utils.findRequiredViewAsType(source, R.id.tv_storyshare, "field 'tvStoryshare'", TextView.class);
    target.tvCustomization = Utils.findRequiredViewAsType(source, R.id.tv_customization, "field 'tvCustomization'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleLayout target = this.target;
    // target is nulled on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFindguide = null;
    target.tvService = null;
    target.tvStoryshare = null;
    target.tvCustomization = null;
  }
}
