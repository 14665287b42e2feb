/*
 * ButterKnife view binding for HomePage_user_Activity. The constructor finds the required titlebar
 * view in the given source, which is the window's decor view by default, and assigns it to the
 * activity field. unbind clears that field and the stored target, and throws if it is called a
 * second time.
 */
package com.soldevik.travel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;

public class HomePage_user_Activity_ViewBinding implements Unbinder {
  private HomePage_user_Activity target;

  @UiThread
  public HomePage_user_Activity_ViewBinding(HomePage_user_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePage_user_Activity_ViewBinding(HomePage_user_Activity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePage_user_Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
  }
}
