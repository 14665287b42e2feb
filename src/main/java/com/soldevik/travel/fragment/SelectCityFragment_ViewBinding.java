/*
 * Looks up three views of a SelectCityFragment root by id and stores them in the fragment's
 * fields. findRequiredViewAsType fails if a view is missing or of another type. unbind nulls the
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package com.soldevik.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TabSelectCityLayout;
import com.soldevik.travel.view.TitleBarView;

public class SelectCityFragment_ViewBinding implements Unbinder {
  private SelectCityFragment target;

  @UiThread
  public SelectCityFragment_ViewBinding(SelectCityFragment target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", TabSelectCityLayout.class);
    target.llbg = Utils.findRequiredViewAsType(source, R.id.llbg, "field 'llbg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityFragment target = this.target;
    // The target being null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.viewContent = null;
    target.llbg = null;
  }
}
